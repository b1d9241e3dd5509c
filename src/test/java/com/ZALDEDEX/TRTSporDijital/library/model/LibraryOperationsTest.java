/*
 * Runs each library operation (update, sign-in, subscribe, download, archive, parse, persist)
 * against a LibraryServer that setUp starts before each test and tearDown stops after it. Every
 * test takes the LibraryModel and LibraryViewModel from the application graph. Operations returned
 * by model methods are already started and are only awaited, while operations from the operation
 * factory are started on the model's executor by run. Waiting polls the view model's operation
 * manager until the operation's id leaves its current operations, and fails after 10 seconds.
 */
package com.ZALDEDEX.TRTSporDijital.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.configuration.SettingsService;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.FolioReaderException;
import com.ZALDEDEX.TRTSporDijital.library.operation.FolioDownload;
import com.ZALDEDEX.TRTSporDijital.library.operation.FolioParse;
import com.ZALDEDEX.TRTSporDijital.library.operation.LibraryUpdate;
import com.ZALDEDEX.TRTSporDijital.library.operation.Operation;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.model.PropertyChange;
import com.ZALDEDEX.TRTSporDijital.model.Subscription;
import com.ZALDEDEX.TRTSporDijital.purchasing.PurchasingService;
import com.ZALDEDEX.TRTSporDijital.purchasing.PurchasingServiceFactory;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.stubs.LibraryServer;
import com.ZALDEDEX.TRTSporDijital.stubs.StoreBillingService;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The library's operations through the graph's LibraryModel and LibraryViewModel, against the stand-in library server. */
@RunWith(RobolectricTestRunner.class)
public class LibraryOperationsTest
{
	private LibraryServer _server;
	private LibraryModel _model;
	private LibraryViewModel _viewModel;

	@Before
	public void setUp() throws Exception
	{
		startServer(new File("stubs/server/data"));
		_model = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
		_viewModel = MainApplication.getApplication().getApplicationGraph().get(LibraryViewModel.class);
	}

	@After
	public void tearDown()
	{
		_server.stop();
	}

	private void startServer(File dataDir) throws Exception
	{
		// The port comes from the Endpoints/Library URL, so the app's requests reach this server.
		// That URL must name a port, because URL.getPort gives -1 without one and -1 cannot be
		// bound.
		_server = LibraryServer.start(dataDir, new URL(new SettingsService().getString("Endpoints/Library")).getPort());
	}

	/** Waits until the operation has ended and left the operation manager. */
	private <O extends Operation<?>> O await(O operation) throws InterruptedException
	{
		assertNotNull(operation);
		// Polling every 10 ms up to this deadline makes at most about 1000 checks before the
		// assertion fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (_viewModel._operationManager.getCurrentOperations().get(operation.getId()) != null)
		{
			assertTrue("operation still running", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		return operation;
	}

	private <O extends Operation<?>> O run(O operation) throws Exception
	{
		// Factory-made operations are not started yet, so they are started here before waiting;
		// starting an operation twice throws, as the last test shows.
		operation.start(_model._executor);
		return await(operation);
	}

	private Folio download(String folioId) throws Exception
	{
		// The update must finish first so that the folio list holds folioId before it is looked
		// up.
		await(_model.update());
		Folio folio = _model.getFolios().get(folioId);
		assertNull(run(_model._operationFactory.createFolioDownload(folio)).getThrowable());
		return folio;
	}

	private static List<String> ids(List<Folio> folios)
	{
		List<String> ids = new ArrayList<String>();
		for (Folio folio : folios)
		{
			ids.add(folio.getId());
		}
		return ids;
	}

	@Test
	public void updateFillsTheLibraryAndAnUnchangedListChangesNothing() throws Exception
	{
		// addOnce counts only the first change signal after the update; the latch lets the test
		// wait for that refresh, which can come after the operation has left the manager.
		CountDownLatch refreshed = new CountDownLatch(1);
		_viewModel.getChangedSignal().addOnce(nothing -> refreshed.countDown());
		assertNull(await(_model.update()).getThrowable());

		assertEquals("Sample Issue One", _model.getFolios().get("folio1").getMagazineTitle());
		assertEquals("9.99 TL", _model.getFolios().get("folio2").getPrice());
		assertTrue(refreshed.await(10, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("folio2", "folio1"), ids(_viewModel.getDisplayableFolios()));
		// The new filter only shows in the displayable list after updateDisplayableFolios; with
		// "one", folio1 ("Sample Issue One") is the only folio left.
		_viewModel.setFilterConstraint("one");
		_viewModel.updateDisplayableFolios();
		assertEquals(Arrays.asList("folio1"), ids(_viewModel.getDisplayableFolios()));

		// The server answers 304, so a local change survives the next update.
		_model.getFolios().get("folio1").setMagazineTitle(_model._modificationKey, "Local");
		String lastModified = _model.getServerLastModifiedDate();
		assertNull(await(_model.update()).getThrowable());
		assertEquals("Local", _model.getFolios().get("folio1").getMagazineTitle());
		// Because the 304 answer carries no new list, the stored last-modified value stays as it
		// was.
		assertEquals(lastModified, _model.getServerLastModifiedDate());
	}

	@Test
	public void signInListsTheEntitledFolioUntilSignOut() throws Exception
	{
		List<String> changes = new ArrayList<String>();
		// Each property change is recorded as name=value, so the sign-in shows up as
		// "isSignedIn=true".
		_model.getChangedSignal().add(list -> {
			for (PropertyChange<LibraryModel> change : list)
			{
				changes.add(change.getPropertyName() + "=" + change.getNewValue());
			}
		});
		await(_model.update());
		// Before sign-in the list request carries no token, so the server gives folio2 no
		// entitlement type.
		assertNull(_model.getFolios().get("folio2").getEntitlementType());

		// A wrong password gets a 401 from the server, which ends the operation with a throwable
		// and leaves the model signed out.
		assertNotNull(await(_model.signIn("reader@example.com", "wrong")).getThrowable());
		assertFalse(_model.isSignedIn());

		assertNull(await(_model.signIn("reader@example.com", "reader-pass")).getThrowable());
		assertTrue(_model.isSignedIn());
		assertTrue(changes.toString(), changes.contains("isSignedIn=true"));
		// Only an update made after sign-in is expected to list folio2 as entitled.
		await(_model.update());
		assertEquals("entitled", _model.getFolios().get("folio2").getEntitlementType());

		await(_model.signOut());
		assertFalse(_model.isSignedIn());
	}

	@Test
	public void subscribeAddsASubscriptionOnlyWhenTheStoreSaysPaid() throws Exception
	{
		// The purchasing service is expected to be the StoreBillingService stub, whose static
		// answerPaid flag decides whether a purchase reports paid.
		PurchasingService store = new PurchasingServiceFactory(new SettingsService()).getPurchasingService();
		String productId = new SettingsService().getString("Purchasing/SubscriptionProductId");

		// With answerPaid false the purchase reports unpaid, so subscribe must not add a
		// subscription.
		await(_model.subscribe(productId, store.purchase(productId)));
		assertFalse(_model.isCurrentlySubscribed());

		StoreBillingService.answerPaid = true;
		try
		{
			await(_model.subscribe(productId, store.purchase(productId)));
		}
		finally
		{
			// answerPaid is static and shared by later tests, so it is reset in finally even if
			// subscribe fails.
			StoreBillingService.answerPaid = false;
		}
		assertTrue(_model.isCurrentlySubscribed());
	}

	@Test
	public void aFreeFolioDownloadsAndArchives() throws Exception
	{
		await(_model.update());
		Folio folio = _model.getFolios().get("folio1");
		FolioDownload download = run(_model._operationFactory.createFolioDownload(folio));

		assertNull(download.getThrowable());
		assertTrue(download.getProgress().getTotalBytes() > 0);
		// Downloaded bytes equal to a positive total mean the whole zip arrived.
		assertEquals(download.getProgress().getTotalBytes(), download.getProgress().getBytesDownloaded());
		assertTrue(folio.isViewable());
		File root = folio.getRoot();
		// The zip's entries are unpacked under the folio's root, keeping their folders, so
		// article2's manifest lands in article2/Folio.xml.
		assertTrue(new File(root, "article2/Folio.xml").isFile());
		assertEquals(2, folio.getArticles().size());
		assertEquals("Match Report", folio.getArticles().get(1).getTitle());
		assertTrue(folio.getArticles().get(1).isInstalled());

		// Archiving deletes the root folder and makes the folio unviewable, but the same Folio
		// object stays in the model.
		assertNull(run(_model._operationFactory.createFolioArchive(folio)).getThrowable());
		assertFalse(root.exists());
		assertFalse(folio.isViewable());
		assertSame(folio, _model.getFolios().get("folio1"));
	}

	@Test
	public void aPricedFolioIsRefusedToAUserNotEntitledToIt() throws Exception
	{
		await(_model.update());
		// The guest's sign-in succeeds, but the guest has no entitlement for folio2's product, so
		// the zip request is refused and the download fails.
		assertNull(await(_model.signIn("guest@example.com", "guest-pass")).getThrowable());
		Folio folio = _model.getFolios().get("folio2");

		assertNotNull(run(_model._operationFactory.createFolioDownload(folio)).getThrowable());
		assertFalse(folio.isViewable());
	}

	@Test
	public void parseReadsEveryArticleTheFocusedOneFirst() throws Exception
	{
		Folio folio = download("folio1");
		List<String> order = new ArrayList<String>();
		// Each time an operation is added to the manager, the article whose current state-changing
		// operation is that operation is recorded, which gives the order in which the parse
		// handles articles.
		_viewModel._operationManager.getCurrentOperations().getAddSignal().add(operations -> {
			for (Article article : folio.getArticles())
			{
				if (article.getCurrentStateChangingOperation() == operations.get(0))
				{
					order.add(article.getId());
				}
			}
		});

		// Index 1 focuses article2, so it must be parsed before article1.
		FolioParse parse = run(_model._operationFactory.createFolioParse(folio, 1));

		assertNull(parse.getThrowable());
		assertEquals(Arrays.asList("article2", "article1"), order);
		assertEquals(2, parse.getProgress().getParsed());
		assertNotNull(folio.getArticles().get(0).getDescriptor());
		assertNotNull(folio.getArticles().get(1).getDescriptor());
	}

	@Test
	public void aMissingOrMalformedArticleManifestFailsTheParseAndIsReported() throws Exception
	{
		Folio folio = download("folio1");
		// Article index 0 is article1, whose manifest the next steps delete and then corrupt.
		File manifest = new File(folio.getArticles().get(0).getRoot(), "Folio.xml");

		assertTrue(manifest.delete());
		assertTrue(run(_model._operationFactory.createFolioParse(folio, 0)).getThrowable() instanceof FileNotFoundException);
		// The truncated tag makes the manifest unreadable XML, which fails the parse with a
		// FolioReaderException rather than a missing-file error.
		Files.write(manifest.toPath(), "<article><page".getBytes(StandardCharsets.UTF_8));
		assertTrue(run(_model._operationFactory.createFolioParse(folio, 0)).getThrowable() instanceof FolioReaderException);

		StringBuilder log = new StringBuilder();
		// Robolectric keeps the messages logged under FOLIO_PROCESSING, so both failures for
		// article1 can be checked by their error types.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FOLIO_PROCESSING"))
		{
			log.append(item.msg).append('\n');
		}
		assertTrue(log.toString(), log.toString().contains("article article1, error type MISSING_DATA"));
		assertTrue(log.toString(), log.toString().contains("article article1, error type XML_PARSE"));
	}

	@Test
	public void persistedFoliosAndSubscriptionsAreReadBackAndUnwantedFoliosDeleted() throws Exception
	{
		await(_model.update());
		_model.addSubscriptions(_model._modificationKey, Collections.singletonList(new Subscription("monthly", new Date())));
		// Marking folio2 as not to be persisted should make persist delete its stored row.
		_model.getFolios().get("folio2").setShouldPersist(_model._modificationKey, false);
		_model.persist();

		// A new model reads back what persist stored and reuses the same authentication provider.
		LibraryModel reloaded = new LibraryModel(new SignalFactory(), _model._authenticationProvider);

		assertEquals("Sample Issue One", reloaded.getFolios().get("folio1").getMagazineTitle());
		assertNull(reloaded.getFolios().get("folio2"));
		assertNull(Folio.getDao().queryForId("folio2"));
		assertTrue(reloaded.isCurrentlySubscribed());
	}

	@Test
	public void anUpdateDropsFoliosNoLongerListedUnlessDownloaded() throws Exception
	{
		// The shared sample data is copied to a temporary folder and served on the same port, so
		// library.xml can be rewritten without changing the sample data.
		_server.stop();
		Path data = Files.createTempDirectory("library-data");
		Path source = new File("stubs/server/data").toPath();
		try (Stream<Path> paths = Files.walk(source))
		{
			// Files.walk yields the start folder first, which skip(1) drops, and it yields each
			// folder before its contents, so each folder exists before files are copied into it.
			for (Path path : (Iterable<Path>) paths.skip(1)::iterator)
			{
				Files.copy(path, data.resolve(source.relativize(path).toString()));
			}
		}
		startServer(data.toFile());
		Folio folio = download("folio1");

		File library = data.resolve("library.xml").toFile();
		Files.write(library.toPath(), "<library/>".getBytes(StandardCharsets.UTF_8));
		// The server compares Last-Modified with If-Modified-Since in whole seconds. Moving the
		// file's time 2 s ahead keeps a write made in the same second as the last listing from
		// getting a 304.
		library.setLastModified(System.currentTimeMillis() + 2000);
		assertNull(await(_model.update()).getThrowable());

		// folio2 was never downloaded, so it is dropped once the list is empty. The downloaded
		// folio1 stays as the same object, is no longer persisted, and remains viewable.
		assertNull(_model.getFolios().get("folio2"));
		assertSame(folio, _model.getFolios().get("folio1"));
		assertFalse(folio.shouldPersist());
		assertTrue(folio.isViewable());
	}

	@Test(expected = Operation.DoubleStartException.class)
	public void anOperationStartsOnlyOnce() throws Exception
	{
		// The update returned by the model has already run, so starting it again must throw
		// DoubleStartException.
		LibraryUpdate update = await(_model.update());
		update.start(_model._executor);
	}
}
