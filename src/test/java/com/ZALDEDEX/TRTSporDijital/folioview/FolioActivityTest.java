/*
 * Robolectric tests that drive FolioActivity with real intents, simulated touches, menu clicks and
 * web view callbacks, then check which page file ends up in view. Each test either writes a folio
 * folder with folio() or loads one into the application's LibraryModel with download(), and then
 * opens it with open(), which runs the activity through setup. shown() and shownFile() poll the
 * main looper until a page tile is visible, finishing web page loads along the way, and most
 * assertions compare the path suffix they return. The helpers share _controller and _activity, so
 * a test must open an activity before it calls drawer(), swipe() or shown().
 */
package com.ZALDEDEX.TRTSporDijital.folioview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ZALDEDEX.TRTSporDijital.LibraryActivity;
import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.R;
import com.ZALDEDEX.TRTSporDijital.content.IContent;
import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.NavigationController;
import com.ZALDEDEX.TRTSporDijital.jsapi.JsApiMediator;
import com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel;
import com.ZALDEDEX.TRTSporDijital.library.operation.Operation;
import com.ZALDEDEX.TRTSporDijital.library.operation.OperationFactory;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.model.ScrollPosition;
import com.ZALDEDEX.TRTSporDijital.stubs.LibraryServer;
import com.ZALDEDEX.TRTSporDijital.webview.DpsWebViewJavascriptInterface;
import com.ZALDEDEX.TRTSporDijital.webview.InAppBrowserClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading a folio in FolioActivity, opened with the extras its users pass, on folio folders written here. */
@RunWith(RobolectricTestRunner.class)
public class FolioActivityTest
{
	/**
	 * Every written folio copies this image, either as a raster page or as a PDF thumbnail. The
	 * path is relative, so it resolves against the working directory and the tests must run from
	 * the project root.
	 */
	private static final File PNG = new File("stubs/server/data/folios/folio1/article1/page1.png");

	/**
	 * Set by open(), or directly by tests that must stop the lifecycle after create.
	 */
	private ActivityController<FolioActivity> _controller;
	private FolioActivity _activity;

	/** Writes a folio folder whose articles a0, a1, ... have a page per file each names ("p0.html p1.png q.pdf"). */
	private static File folio(String orientations, String... articles) throws Exception
	{
		// Each call makes a new temporary directory, so no two tests share folio files.
		File root = Files.createTempDirectory("folio").toFile();
		// The opening of the top-level manifest: each article adds an entry to it in the loop, and
		// the closing tag is added after the loop.
		String top = "<folio id=\"f\" title=\"Test\" folioNumber=\"1\" supportedOrientations=\"" + orientations
				+ "\" width=\"48\" height=\"64\">";
		for (int a = 0; a < articles.length; a++)
		{
			File dir = new File(root, "a" + a);
			dir.mkdir();
			top += "<article id=\"a" + a + "\" title=\"A" + a + "\" folder=\"a" + a + "\"/>";
			String article = "<article>";
			for (String file : articles[a].split(" "))
			{
				// The type is everything after the first dot: "p0.html" gives "html" and "q.pdf"
				// gives "pdf".
				String type = file.substring(file.indexOf('.') + 1);
				// A png file becomes a raster tile, and a pdf file gets page 1 and the thumbnail
				// t.png. For example, "d.pdf" gives <tile orientation="portrait" pdf="d.pdf"
				// page="1" thumbnail="t.png"/>.
				article += "<page><tile orientation=\"portrait\" " + (type.equals("png") ? "raster" : type) + "=\"" + file
						+ (type.equals("pdf") ? "\" page=\"1\" thumbnail=\"t.png" : "") + "\"/></page>";
				// Raster pages need their image, and PDF pages need their thumbnail t.png.
				// Files.copy does not overwrite, so an article may hold at most one pdf file.
				if (!type.equals("html"))
				{
					Files.copy(PNG.toPath(), new File(dir, type.equals("png") ? file : "t.png").toPath());
				}
				if (!type.equals("png"))
				{
					// The PDF body holds only a MediaBox of 30 by 40 points, which is the bitmap
					// size the PDF tests expect. HTML pages are left empty.
					Files.writeString(new File(dir, file).toPath(), type.equals("pdf") ? "%PDF-1.4 /MediaBox [0 0 30 40]" : "<html></html>");
				}
			}
			// Each article folder has its own Folio.xml that lists its pages in swipe order.
			Files.writeString(new File(dir, "Folio.xml").toPath(), article + "</article>");
		}
		Files.writeString(new File(root, "Folio.xml").toPath(), top + "</folio>");
		return root;
	}

	/**
	 * Callers chain further extras onto the returned intent.
	 */
	private static Intent intent(String key, String value)
	{
		return new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class).putExtra(key, value);
	}

	/** Opens a portrait folio folder of the given articles. */
	private void open(String... articles) throws Exception
	{
		open(intent("folio_dir", folio("portrait_only", articles).getPath()));
	}

	private void open(Intent intent)
	{
		// setup() runs create, start, postCreate, resume and visible, so the pages exist once this
		// returns.
		_controller = Robolectric.buildActivity(FolioActivity.class, intent).setup();
		_activity = _controller.get();
	}

	private static void idle(long millis)
	{
		// Advances the main looper's clock by millis and runs each task that falls due within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// Allows up to 10 s of real time and then fails with "timed out". Each round runs 10 ms of
		// looper time and sleeps 10 ms so that background threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle(10);
			Thread.sleep(10);
		}
	}

	/** Downloads folio1 from the stand-in library server into the graph's library model. */
	private static void download() throws Exception
	{
		download(new File("stubs/server/data"), "folio1");
	}

	/** Downloads a folio from a stand-in library server of the given data folder. */
	private static void download(File data, String id) throws Exception
	{
		// The server holds port 18080 only for the length of the download. It is stopped in
		// finally, even when an operation fails.
		LibraryServer server = LibraryServer.start(data, 18080);
		try
		{
			// The operations work on the application's own LibraryModel, which later tests open by
			// folioId.
			LibraryModel model = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
			OperationFactory operations = new OperationFactory(() -> model);
			// The update must finish first, because until then getFolios() has no entry for id and
			// the download would get null.
			run(operations.createUpdate(model));
			run(operations.createFolioDownload(model.getFolios().get(id)));
		}
		finally
		{
			server.stop();
		}
	}

	private static <T> void run(Operation<T> operation) throws Exception
	{
		// run() treats the operation's removed signal as completion and counts the latch down when
		// it fires.
		CountDownLatch removed = new CountDownLatch(1);
		operation.getRemovedSignal().add(done -> removed.countDown());
		// Each piece of work the operation schedules runs on a new thread, off the test thread.
		operation.start(work -> new Thread(work).start());
		// Fails if the operation is not removed within 10 s, or if it ended with a throwable.
		assertTrue(removed.await(10, TimeUnit.SECONDS));
		assertNull(operation.getThrowable());
	}

	private DrawerLayout drawer()
	{
		// The drawer is the first child of the content view. Its child 0 holds the pages, and
		// child 1 is the article list.
		return (DrawerLayout) ((ViewGroup) _activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Waits until the page in view shows (its web content loaded) and returns its tile's view. */
	private View shown() throws Exception
	{
		// Each page child wraps its tile view at index 0.
		ViewGroup pages = (ViewGroup) drawer().getChildAt(0);
		View[] tile = new View[1];
		waitFor(() -> {
			for (int i = 0; i < pages.getChildCount() && tile[0] == null; i++)
			{
				View view = ((ViewGroup) pages.getChildAt(i)).getChildAt(0);
				String url = view instanceof WebView ? shadowOf((WebView) view).getLastLoadedUrl() : null;
				// Robolectric's WebView never loads content, so a web tile that has a URL but is
				// still NOT_READY gets onPageFinished called here to let it become ready.
				if (url != null && ((IContent) view).getLifecycleDelegate().getReadyState() == IContentLifecycle.ReadyState.NOT_READY)
				{
					shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view, url);
				}
				// Only a visible page sets tile[0], and the loop stops at the first one that does.
				tile[0] = pages.getChildAt(i).getVisibility() == View.VISIBLE ? view : null;
			}
			return tile[0] != null;
		});
		return tile[0];
	}

	/** The file the page in view shows: its web view's URL, or the path of its raster image. */
	private String shownFile() throws Exception
	{
		View tile = shown();
		// A web tile reports its last URL. Any other tile is a crossfade group, and the shadow of
		// its layer-0 bitmap reports the file it was decoded from.
		return tile instanceof WebView ? shadowOf((WebView) tile).getLastLoadedUrl()
				: shadowOf(bitmap((ViewGroup) tile, 0)).getCreatedFromPath();
	}

	private static Bitmap bitmap(ViewGroup crossfade, int layer)
	{
		// Returns null while the layer has no drawable yet, so waitFor can poll until rendering is
		// done.
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) crossfade.getChildAt(layer)).getDrawable();
		return drawable == null ? null : drawable.getBitmap();
	}

	private void swipe(int fromX, int fromY, int toX, int toY)
	{
		// Down, move and up events share one base time, 50 ms apart, and then 500 ms of looper
		// time lets the page settle. In these tests an upward swipe moves to the next page, a
		// right-to-left swipe moves to the next article, and equal coordinates make a tap.
		long time = SystemClock.uptimeMillis();
		_activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		_activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
		_activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, toY, 0));
		idle(500);
	}

	/** Draws frames (the drawer slides in computeScroll) until the drawer has settled. */
	private void settleDrawer()
	{
		// 60 frames of 16 ms each cover about a second of drawer animation.
		for (int frame = 0; frame < 60; frame++)
		{
			drawer().computeScroll();
			idle(16);
		}
	}

	/** The messages of the page bridge's last call, which must be page.bridge.input(messages, 'method'). */
	private static JSONArray input(WebView web, String method) throws Exception
	{
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:page.bridge.input(") && url.endsWith(",'" + method + "')"));
		// Takes the text between the first '(' and the last ','. For example,
		// "javascript:page.bridge.input([{..}],'_update')" gives "[{..}]".
		return new JSONArray(url.substring(url.indexOf('(') + 1, url.lastIndexOf(',')));
	}

	@Test
	public void aFolioFolderOpensAtItsFirstArticlesFirstPage() throws Exception
	{
		File root = folio("portrait_only", "p0.html p1.html", "q0.html");
		// The manifest is renamed, so the folio opens only if the folio_manifest extra is
		// honoured.
		new File(root, "Folio.xml").renameTo(new File(root, "Issue.xml"));
		open(intent("folio_dir", root.getPath()).putExtra("folio_scheme", "file").putExtra("folio_manifest", "Issue.xml"));
		assertTrue(shownFile().endsWith("a0/p0.html"));
	}

	@Test
	public void aDownloadedLibraryFolioOpens() throws Exception
	{
		download();
		open(intent("folioId", "folio1"));
		assertTrue(shownFile().endsWith("article1/page1.png"));
	}

	/** Activities that finish in onCreate go on to onDestroy only. */
	@Test
	public void aFolioForNoOrientationShowsAnErrorAndFinishes() throws Exception
	{
		// Only create() runs, because a folder with orientation "none" makes the activity finish
		// there.
		_controller = Robolectric.buildActivity(FolioActivity.class,
				intent("folio_dir", folio("none", "p0.html").getPath())).create();
		// Runs the posted toast so that its text can be read.
		idle(0);
		assertEquals(_controller.get().getString(R.string.error_same_orientation), ShadowToast.getTextOfLatestToast());
		assertTrue(_controller.get().isFinishing());
		_controller.destroy();
	}

	@Test
	public void aFolderWithoutFolioXmlFinishes() throws Exception
	{
		// An empty directory has no Folio.xml.
		_controller = Robolectric.buildActivity(FolioActivity.class,
				intent("folio_dir", Files.createTempDirectory("empty").toString())).create();
		assertTrue(_controller.get().isFinishing());
		_controller.destroy();
	}

	@Test
	public void swipesMoveBetweenArticlesAndPages() throws Exception
	{
		open("p0.html p1.html", "q0.html");
		// Waits for the first page before swiping, so the touches reach a laid-out view.
		shown();
		swipe(160, 400, 160, 100);
		assertTrue(shownFile().endsWith("a0/p1.html"));
		swipe(160, 100, 160, 400);
		assertTrue(shownFile().endsWith("a0/p0.html"));
		swipe(250, 200, 50, 200);
		assertTrue(shownFile().endsWith("a1/q0.html"));
		swipe(50, 200, 250, 200);
		assertTrue(shownFile().endsWith("a0/p0.html"));
	}

	@Test
	public void theArticleListOpensAndClosesAndShowsTheChosenArticle() throws Exception
	{
		open("p0.html", "q0.html");
		shown();
		// The table-of-contents item opens the drawer, and a MENU key press then closes it.
		shadowOf(_activity).clickMenuItem(R.id.menu_toc);
		settleDrawer();
		assertTrue(drawer().isDrawerOpen(Gravity.LEFT));
		_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		settleDrawer();
		assertFalse(drawer().isDrawerOpen(Gravity.LEFT));

		ListView list = (ListView) drawer().getChildAt(1);
		// Position 1 is the second article, a1.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(shownFile().endsWith("a1/q0.html"));
	}

	@Test
	public void aTapShowsOrHidesTheActionBarAndHomeLeadsToTheLibrary() throws Exception
	{
		open("p0.html");
		shown();
		// A swipe that does not move is a tap: the first tap shows the action bar and the second
		// hides it.
		swipe(160, 200, 160, 200);
		assertTrue(_activity.getActionBar().isShowing());
		swipe(160, 200, 160, 200);
		assertFalse(_activity.getActionBar().isShowing());

		// Home starts LibraryActivity and finishes this activity.
		shadowOf(_activity).clickMenuItem(android.R.id.home);
		assertEquals(LibraryActivity.class.getName(), shadowOf(_activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(_activity.isFinishing());
	}

	@Test
	public void aNavtoLinkMovesThereAndTheBackItemReturns() throws Exception
	{
		open("p0.html", "q0.html q1.html");
		// Hands the activity a RoboMenu so the test holds the back item and can read its
		// visibility.
		Menu menu = new RoboMenu(_activity);
		_activity.onCreateOptionsMenu(menu);
		MenuItem back = menu.findItem(R.id.menu_back);
		WebView web = (WebView) shown();
		assertFalse(back.isVisible());

		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "navto://a1/1#score"));
		assertTrue(shownFile(), shownFile().endsWith("a1/q1.html#score"));
		assertTrue(back.isVisible());

		// The back item returns to the position held before the link was followed, and then hides
		// again.
		shadowOf(_activity).clickMenuItem(R.id.menu_back);
		assertTrue(shownFile().endsWith("a0/p0.html"));
		assertFalse(back.isVisible());
	}

	@Test
	public void aGotoLinkOpensTheLibraryFolioThroughOnNewIntent() throws Exception
	{
		download();
		open("p0.html");
		WebView web = (WebView) shown();

		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "goto://folio1"));
		// The goto link starts an intent, which is delivered back to the same controller as a new
		// intent.
		_controller.newIntent(shadowOf(_activity).getNextStartedActivity());
		// A device recreates the activity with the intent it set; Robolectric's recreate takes the first one.
		_controller.getIntent().replaceExtras(_activity.getIntent());
		// Lets the recreation run, then takes the controller's current activity instance.
		idle(0);
		_activity = _controller.get();
		assertTrue(shownFile().endsWith("article1/page1.png"));
	}

	@Test
	public void windowOpenShowsAnHttpLinkInTheInAppBrowser() throws Exception
	{
		open("p0.html");
		WebView web = (WebView) shown();
		// The page script is expected to route window.open to the DpsWebView interface.
		assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("DpsWebView.openInNewWindow"));

		DpsWebViewJavascriptInterface page = (DpsWebViewJavascriptInterface) shadowOf(web).getJavascriptInterface("DpsWebView");
		// The interface is called from a separate thread, the way page script calls it; join and
		// then idle(0) run what it posted to the main thread.
		Thread thread = new Thread(() -> page.openInNewWindow("http://localhost:18080/page"));
		thread.start();
		thread.join();
		idle(0);

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The in-app browser is the first child of the dialog's content view.
		WebView browser = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://localhost:18080/page", shadowOf(browser).getLastLoadedUrl());
		assertTrue(shadowOf(browser).getWebViewClient() instanceof InAppBrowserClient);
	}

	@Test
	public void rasterPdfAndHtmlTilesShowTheirContent() throws Exception
	{
		// One article with three pages: raster, PDF, then HTML.
		open("r.png d.pdf h.html");
		assertTrue(shownFile().endsWith("a0/r.png"));

		swipe(160, 400, 160, 100);
		ViewGroup pdf = (ViewGroup) shown();
		// With a thumbnail present, the rendered page arrives in layer 1, sized by the MediaBox.
		waitFor(() -> bitmap(pdf, 1) != null);
		assertEquals("30x40", bitmap(pdf, 1).getWidth() + "x" + bitmap(pdf, 1).getHeight());

		swipe(160, 400, 160, 100);
		assertTrue(shownFile().matches("file:///.*/a0/h\\.html"));
	}

	/** A PDF tile's thumbnail is optional: without one, the page shows as it renders. */
	@Test
	public void aPdfTileWithoutThumbnailShowsItsPage() throws Exception
	{
		File article = new File(folio("portrait_only", "d.pdf"), "a0/Folio.xml");
		// Removes the thumbnail attribute that folio() wrote for the PDF tile.
		Files.writeString(article.toPath(), Files.readString(article.toPath()).replace(" thumbnail=\"t.png\"", ""));
		// The folio root is the parent of the a0 folder.
		open(intent("folio_dir", article.getParentFile().getParent()));
		ViewGroup pdf = (ViewGroup) shown();
		waitFor(() -> bitmap(pdf, 0) != null);
		assertEquals("30x40", bitmap(pdf, 0).getWidth() + "x" + bitmap(pdf, 0).getHeight());
	}

	@Test
	public void theReadingApiInitializesItsServicesAndAnswersCalls() throws Exception
	{
		open("p0.html");
		WebView web = (WebView) shown();
		JsApiMediator mediator = (JsApiMediator) shadowOf(web).getJavascriptInterface("DpsJsApi");

		// These messages act as the page: first the bridge reports where it lives, then the
		// reading API reports it is ready.
		mediator.out("{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"page.bridge\"}}");
		mediator.out("{\"event\":{\"type\":\"ReadingAPIReady\",\"version\":\"1.0\",\"id\":\"r\"}}");
		// The reply is an _initialize call listing 7 services. The first is readingService, and
		// its current folio id is "f", the id folio() writes.
		JSONArray services = input(web, "_initialize");
		assertEquals(7, services.length());
		assertEquals("readingService", services.getJSONObject(0).getString("path"));
		assertEquals("f", services.getJSONObject(0).getJSONObject("update").getJSONObject("currentFolio").getString("id"));

		// A call to configurationService.canOpenURL must be answered with an _update that carries
		// the same callbackId.
		mediator.out("{\"event\":{\"type\":\"ReadingAPIActions\",\"actions\":[{\"action\":\"call\",\"destination\":"
				+ "\"configurationService\",\"data\":{\"method\":\"canOpenURL\",\"url\":\"http://localhost/\",\"callbackId\":\"c1\"}}]}}");
		JSONObject update = input(web, "_update").getJSONObject(0);
		assertEquals("configurationService", update.getString("path"));
		assertEquals("c1", update.getJSONObject("update").getString("callbackId"));
	}

	@Test
	public void leavingPersistsThePositionAndTheFolioOpensThereAgain() throws Exception
	{
		download();
		open(intent("folioId", "folio1"));
		shown();
		// A right-to-left swipe moves to article2, and an upward swipe moves to its page2.
		swipe(250, 200, 50, 200);
		swipe(160, 400, 160, 100);
		assertTrue(shownFile().endsWith("article2/page2.png"));

		_activity.finish();
		// The position is saved asynchronously, so the test waits until the stored ScrollPosition
		// matches the one reached.
		_controller.pause().stop().destroy();
		waitFor(() -> Folio.getDao().queryForId("folio1").getScrollPosition().equals(new ScrollPosition(1, 1)));

		open(intent("folioId", "folio1"));
		assertTrue(shownFile().endsWith("article2/page2.png"));
	}

	@Test
	public void aRightBoundFolioOpensAtItsRightmostArticleAndReopensWhereItWasLeft() throws Exception
	{
		// A library of one free folio, the folder itself, whose articles a0, a1 are read from right to left.
		File root = folio("portrait_only", "p0.html", "q0.html");
		Path xml = new File(root, "Folio.xml").toPath();
		// rightBinding makes the articles read from right to left, so a left-to-right swipe leads
		// to a1.
		Files.writeString(xml, Files.readString(xml).replace("<folio ", "<folio rightBinding=\"true\" "));
		// With users.xml and library.xml, the folder can serve as the library server's data,
		// listing folio f whose folder is the root itself.
		Files.writeString(new File(root, "users.xml").toPath(), "<users/>");
		Files.writeString(new File(root, "library.xml").toPath(), "<library><folio id=\"f\" productId=\"f\" title=\"T\""
				+ " folioNumber=\"1\" date=\"2024-01-15T00:00:00Z\" folder=\".\"/></library>");
		download(root, "f");
		open(intent("folioId", "f"));
		assertTrue(shownFile().endsWith("a0/p0.html"));
		swipe(50, 200, 250, 200);
		assertTrue(shownFile().endsWith("a1/q0.html"));

		_activity.finish();
		_controller.pause().stop().destroy();
		// For this folio, the stored position after leaving on a1 is ScrollPosition(0, 0).
		waitFor(() -> Folio.getDao().queryForId("f").getScrollPosition().equals(new ScrollPosition(0, 0)));
		open(intent("folioId", "f"));
		assertTrue(shownFile().endsWith("a1/q0.html"));
	}

	/** A reader that goes back before the activity has made its menu (which holds the back item) reads on. */
	@Test
	public void goingBackBeforeTheMenuIsMadeKeepsTheReaderReading() throws Exception
	{
		// Only create() runs, so the menu that holds the back item has not been made yet.
		_controller = Robolectric.buildActivity(FolioActivity.class,
				intent("folio_dir", folio("portrait_only", "p0.html", "q0.html").getPath())).create();
		_activity = _controller.get();
		NavigationController navigation = _activity._navigationController;
		// Follows a link and goes straight back before start, which must leave the reader on a0/p0
		// once shown.
		navigation.handleNavToUri(Uri.parse("navto://a1"));
		navigation.goToLastSavedPosition();
		_controller.start().resume().visible();
		assertTrue(shownFile().endsWith("a0/p0.html"));
	}
}
