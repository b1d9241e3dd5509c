/*
 * Drives the library screen under Robolectric, launched as the launcher does, against a local
 * library server, and checks the covers, search, sign-in and sign-out, downloads, subscribing and
 * the banner page's JavaScript library API. setUp starts the server, launches the screen and waits
 * for a settled library of two covers; tearDown stops the server. Helpers read the screen as
 * "title|number|state" strings and talk to the banner through its DpsJsApi mediator the way the
 * page would. Results arrive from background threads, so every check polls while running the main
 * looper and fails after 10 seconds. modelHandlers counts signal handlers by reflection to show
 * that a destroyed screen leaves none behind.
 */
package com.ZALDEDEX.TRTSporDijital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZALDEDEX.TRTSporDijital.folioview.FolioActivity;
import com.ZALDEDEX.TRTSporDijital.jsapi.JsApiMediator;
import com.ZALDEDEX.TRTSporDijital.library.CoverGroup;
import com.ZALDEDEX.TRTSporDijital.library.CoverView;
import com.ZALDEDEX.TRTSporDijital.library.operation.FolioDownload;
import com.ZALDEDEX.TRTSporDijital.library.settings.SettingsActivity;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.model.PropertyChange;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.stubs.LibraryServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The library screen as the launcher starts it, against the stand-in library server. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest
{
	/**
	 * Every test starts its server on this one fixed port, in setUp and again after the restart in
	 * the banner test.
	 */
	private static final int PORT = 18080;
	/**
	 * Expected covers() entries; the third part is the state text, which is a price while a folio
	 * is not entitled (TWO shows Entitled once signed in).
	 */
	private static final String ONE = "Sample Issue One|No. 1|Free";
	private static final String TWO = "Sample Issue Two|No. 2|9.99 TL";

	/**
	 * Gives each test a fresh folder, deleted afterwards; the banner test keeps a writable copy of
	 * the server data there.
	 */
	@Rule
	public TemporaryFolder _temp = new TemporaryFolder();

	private LibraryServer _server;
	private ActivityController<LibraryActivity> _controller;
	private LibraryActivity _activity;
	private WebView _banner;
	/**
	 * The last banner URL that awaitBridgeCall looked at, kept across its calls so that a call
	 * already seen is never matched a second time.
	 */
	private String _lastBridgeCall;

	@Before
	public void setUp() throws Exception
	{
		// The server has to run before start(), because the screen's first update reads from it
		// and setUp waits for that update to end.
		_server = LibraryServer.start(new File("stubs/server/data"), PORT);
		start();
		_banner = _activity.findViewById(R.id.textview_entitlements_information);
		// Waiting for two covers and also for no state-changing operation means each test starts
		// from a settled library, not from one still updating.
		waitFor(() -> covers().size() == 2 && _activity._libraryModel.getCurrentStateChangingOperation() == null);
	}

	private void start()
	{
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() takes the activity through create, start and resume, so its views and options
		// menu exist once this returns.
		_controller = Robolectric.buildActivity(LibraryActivity.class, launch).setup();
		_activity = _controller.get();
	}

	@After
	public void tearDown()
	{
		// Stopping frees the fixed port for the next test's server.
		_server.stop();
	}

	private void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (true)
		{
			// Robolectric's main looper runs posted tasks only when told to; idling it lets the
			// results that background threads posted reach the views before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			// The message carries the covers shown at the time of failure, which shows how far the
			// screen got.
			assertTrue("timed out; covers " + covers(), System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** How many handlers the changed signals of the shared models and their folios hold. */
	private int modelHandlers() throws Exception
	{
		// Reads the private handler map of the signal implementation; its size is taken as the
		// number of handlers added to that signal.
		Field handlers = SignalFactory.SignalImpl.class.getDeclaredField("_handlers");
		handlers.setAccessible(true);
		// Sums the handlers on the library model, the library view model and each folio the model
		// holds.
		int count = ((Map<?, ?>) handlers.get(_activity._libraryModel.getChangedSignal())).size()
			+ ((Map<?, ?>) handlers.get(_activity._libraryViewModel.getChangedSignal())).size();
		for (Folio folio : _activity._libraryModel.getFolios().values())
		{
			count += ((Map<?, ?>) handlers.get(folio.getChangedSignal())).size();
		}
		return count;
	}

	private List<CoverView> coverViews()
	{
		List<CoverView> covers = new ArrayList<CoverView>();
		ListView grid = _activity.findViewById(R.id.library_covers);
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			// Only CoverGroup rows hold covers; any other child of the list is skipped.
			if (grid.getChildAt(i) instanceof CoverGroup)
			{
				CoverGroup row = (CoverGroup) grid.getChildAt(i);
				for (int column = 0; column < row.getNumColumns(); column++)
				{
					// Hidden cover views are left out, so a row that isn't full gives only the
					// covers it shows.
					if (row.getCoverView(column).getVisibility() == View.VISIBLE)
					{
						covers.add(row.getCoverView(column));
					}
				}
			}
		}
		return covers;
	}

	private static String text(View cover, int id)
	{
		return ((TextView) cover.findViewById(id)).getText().toString();
	}

	/** Each cover shown as "title|number|state". */
	private List<String> covers()
	{
		List<String> covers = new ArrayList<String>();
		for (CoverView cover : coverViews())
		{
			covers.add(text(cover, R.id.cover_title) + "|" + text(cover, R.id.cover_number) + "|" + text(cover, R.id.cover_state));
		}
		return covers;
	}

	private boolean toasted(int text)
	{
		// Only the latest toast is compared, so an earlier toast with the same text no longer
		// counts once another has shown.
		return _activity.getString(text).equals(ShadowToast.getTextOfLatestToast());
	}

	private AlertDialog signInWith(String email, String password)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must be open already; the caller opens it from the menu or from the banner.
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.sign_in_email)).setText(email);
		((EditText) dialog.findViewById(R.id.sign_in_password)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Returned so that a test can tell one sign-in dialog from another by identity.
		return dialog;
	}

	/** Sends an event to the banner's mediator as the banner page does (single quotes stand for double ones). */
	private void page(String event)
	{
		// The mediator is found under the page's JS API name; its out method takes the JSON text
		// the page would send.
		JsApiMediator mediator = (JsApiMediator) shadowOf(_banner).getJavascriptInterface("DpsJsApi");
		// Every single quote turns into a double one, so a sent value can't contain a literal
		// apostrophe.
		mediator.out(("{'event':" + event + "}").replace('\'', '"'));
	}

	private void call(String service, String data)
	{
		// For example, call("settingsService", "{'method':'displaySettingsDialog'}") sends
		// {"event":{"type":"LibraryAPIActions","actions":[{"action":"call","destination":"settingsService","data":{"method":"displaySettingsDialog"}}]}}.
		page("{'type':'LibraryAPIActions','actions':[{'action':'call','destination':'" + service + "','data':" + data + "}]}");
	}

	/**
	 * Runs the main looper task by task, waiting for background work, until the banner page gets a
	 * bridge call that contains all the texts; returns it.
	 */
	private String awaitBridgeCall(String... texts) throws InterruptedException
	{
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (true)
		{
			String url = shadowOf(_banner).getLastLoadedUrl();
			// Each call loads a new string, so identity tells a new call from the last one seen.
			if (url != _lastBridgeCall)
			{
				_lastBridgeCall = url;
				// A URL counts only if it is a call to libraryBridge.input and contains every
				// text, with single quotes turned to double ones as page() does.
				boolean all = url.startsWith("javascript:libraryBridge.input(");
				for (String text : texts)
				{
					all &= url.contains(text.replace('\'', '"'));
				}
				if (all)
				{
					return url;
				}
			}
			else if (!looper.isIdle())
			{
				// Running one task at a time, not idling, lets each loaded URL be checked before a
				// later task loads the next one over it.
				looper.runOneTask();
			}
			else
			{
				// The time limit is checked only while the looper is idle and no new URL has come,
				// that is, while the test waits on background work.
				assertTrue("no bridge call with " + Arrays.toString(texts), System.currentTimeMillis() < end);
				Thread.sleep(10);
			}
		}
	}

	/** @return Whether the page's analytics call reached the tracker, which logs what it tracks. */
	private boolean trackCustomEvent(String productId)
	{
		// ShadowLog keeps entries for the whole test, so each check uses its own product id;
		// otherwise an earlier call's entry would match.
		call("analyticsService", "{'method':'trackCustomEvent','event':{'analyticsEvent':'customEvent1','variables':{'productId':'" + productId + "'}}}");
		boolean tracked = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JS_BRIDGE"))
		{
			tracked |= item.msg.contains("CUSTOM_EVENT1: product " + productId + ",");
		}
		return tracked;
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land")
	public void startListsTheFoliosAsCoversInColumnsForWidthAndOrientation() throws Exception
	{
		assertEquals(Arrays.asList(TWO, ONE), covers());
		for (CoverView cover : coverViews())
		{
			// Each cover's preview image is loaded in the background, so the test waits for every
			// one.
			waitFor(() -> ((ImageView) cover.findViewById(R.id.cover_preview)).getDrawable() != null);
		}
		// 800 dp in landscape: 5 columns (portrait would give 3).
		assertEquals(5, ((CoverGroup) coverViews().get(0).getParent()).getNumColumns());
		assertTrue(_banner.isShown());
		// The banner web view shows the bundled banner page from the app's assets.
		assertEquals("file:///android_asset/banner/index.html", shadowOf(_banner).getLastLoadedUrl());
	}

	@Test
	public void searchKeepsTheFoliosWhoseTitleNumberOrProductIdContainsTheText() throws Exception
	{
		EditText search = _activity.findViewById(R.id.library_search);
		search.setText("one");
		waitFor(() -> covers().equals(Arrays.asList(ONE)));
		// Matches TWO although the text is in neither its title nor its number.
		search.setText("folio2");
		waitFor(() -> covers().equals(Arrays.asList(TWO)));
		search.setText("");
		waitFor(() -> covers().equals(Arrays.asList(TWO, ONE)));
		// The count is taken while only the first screen is live, before a second one starts.
		int handlers = modelHandlers();
		search.setText("kriket");
		waitFor(() -> covers().isEmpty());
		// A new screen's search field is empty, so it shows all the folios; the closed one follows the models no more.
		ActivityController<LibraryActivity> first = _controller;
		// start() replaces _controller and _activity, so from here covers() reads the new screen.
		start();
		first.pause().stop().destroy();
		waitFor(() -> covers().equals(Arrays.asList(TWO, ONE)));
		// An equal count shows that the destroyed screen removed all its handlers and the new
		// screen added the same number.
		assertEquals(handlers, modelHandlers());
	}

	@Test
	public void signInFromMenuAndBannerUpdatesTheLibraryAndSignOutFromMenu() throws Exception
	{
		shadowOf(_activity).clickMenuItem(R.id.menu_sign_in);
		// A wrong password must give the failure toast and leave the library signed out.
		AlertDialog menuDialog = signInWith("reader@example.com", "wrong");
		waitFor(() -> toasted(R.string.sign_in_failed));
		assertFalse(_activity._libraryModel.isSignedIn());

		call("authenticationService", "{'method':'displaySignIn'}");
		// The banner's displaySignIn call opens a sign-in dialog of its own, not the menu's one
		// again.
		assertNotSame(menuDialog, ShadowAlertDialog.getLatestAlertDialog());
		signInWith("reader@example.com", "reader-pass");
		// After sign-in TWO becomes Entitled and the entitlement banner is hidden.
		waitFor(() -> covers().contains("Sample Issue Two|No. 2|Entitled") && _banner.getVisibility() == View.GONE);
		assertTrue(_activity._libraryModel.isSignedIn());

		shadowOf(_activity).clickMenuItem(R.id.menu_sign_out);
		// Sign-out brings back the unentitled covers and the banner.
		waitFor(() -> covers().equals(Arrays.asList(TWO, ONE)) && _banner.isShown());
		assertFalse(_activity._libraryModel.isSignedIn());
	}

	@Test
	public void tapDownloadsWithProgressThenOpensTheFolioAndLongPressArchives() throws Exception
	{
		Folio folio = _activity._libraryModel.getFolios().get("folio1");
		// Holds the download at its first progress (no bytes yet) and at its third (bytes read).
		Semaphore held = new Semaphore(0);
		Semaphore resume = new Semaphore(0);
		AtomicInteger progressCount = new AtomicInteger();
		folio.getChangedSignal().add(changes -> {
			for (PropertyChange<Folio> change : changes)
			{
				if (change.getNewValue() instanceof FolioDownload)
				{
					((FolioDownload) change.getNewValue()).getProgressSignal().add(progress -> {
						int count = progressCount.incrementAndGet();
						// The first report comes before any bytes and the third after some, giving
						// the 0% and non-zero cases below.
						if (count == 1 || count == 3)
						{
							held.release();
							resume.acquireUninterruptibly();
						}
					});
				}
			}
		});
		// Covers are in the order TWO, ONE, so index 1 is ONE, that is folio1.
		CoverView cover = coverViews().get(1);

		cover.performClick();
		assertTrue(held.tryAcquire(10, TimeUnit.SECONDS));
		// Runs the UI updates that the progress change posted before the cover is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Downloading 0%", text(cover, R.id.cover_state));
		assertTrue(cover.findViewById(R.id.cover_progress).isShown());
		resume.release();
		assertTrue(held.tryAcquire(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		// The state must show a percentage from 1 upward, proof that bytes were counted.
		assertTrue(text(cover, R.id.cover_state), text(cover, R.id.cover_state).matches("Downloading [1-9][0-9]*%"));
		resume.release();
		waitFor(() -> text(cover, R.id.cover_state).equals("Downloaded"));
		// Saved as it ends, with no pause of the screen.
		assertTrue(Folio.getDao().queryForId("folio1").isViewable());
		assertFalse(cover.findViewById(R.id.cover_progress).isShown());

		// A tap on a downloaded cover opens the folio reader for that folio instead of
		// downloading.
		cover.performClick();
		Intent read = shadowOf(_activity).getNextStartedActivity();
		assertEquals(FolioActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("folio1", read.getStringExtra("folioId"));

		// A long press archives the folio: the cover goes back to Free, and both the model and the
		// database mark it as not viewable.
		assertTrue(cover.performLongClick());
		waitFor(() -> text(cover, R.id.cover_state).equals("Free"));
		assertFalse(folio.isViewable());
		assertFalse(Folio.getDao().queryForId("folio1").isViewable());
	}

	@Test
	public void subscribeFromTheMenuGoesToTheStoreWhichAnswersUnpaid() throws Exception
	{
		// While not subscribed, the menu offers Subscribe.
		assertTrue(shadowOf(_activity).getOptionsMenu().findItem(R.id.menu_subscribe).isVisible());
		shadowOf(_activity).clickMenuItem(R.id.menu_subscribe);
		waitFor(() -> toasted(R.string.not_subscribed));
		assertFalse(_activity._libraryModel.isCurrentlySubscribed());
	}

	@Test
	public void theBannerPageGetsTheLibraryApi() throws Exception
	{
		// The page first names its bridge object, then reports its API ready; the app answers by
		// calling libraryBridge.input with _initialize.
		page("{'type':'BridgeInitialized','bridgeLocation':'libraryBridge'}");
		page("{'type':'LibraryAPIReady','version':'1.0','id':'banner'}");
		String init = awaitBridgeCall("_initialize");
		// The service list is the call's first argument, the JSON between the first '(' and the
		// last ",'".
		JSONArray services = new JSONArray(init.substring(init.indexOf('(') + 1, init.lastIndexOf(",'")));
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < services.length(); i++)
		{
			paths.add(services.getJSONObject(i).getString("path"));
		}
		assertEquals(Arrays.asList("authenticationService", "libraryService", "transactionService", "dialogService",
			"deviceService", "configurationService", "analyticsService", "settingsService"), paths);
		// Index 1 is libraryService, and its folio map holds both folios.
		assertEquals(2, services.getJSONObject(1).getJSONObject("update").getJSONArray("folioMap").length());

		// Folios go and come: the server lists folio2 no more, then again.
		_server.stop();
		// The server data is copied to the temporary folder so that the listing can be edited
		// without touching the files in the project.
		Path data = _temp.newFolder().toPath();
		Path source = new File("stubs/server/data").toPath();
		try (Stream<Path> files = Files.walk(source))
		{
			// skip(1) drops the source root itself; Files.walk gives a directory before its
			// contents, so each folder is created before the files go into it.
			for (Path path : (Iterable<Path>) files.skip(1)::iterator)
			{
				Files.copy(path, data.resolve(source.relativize(path).toString()));
			}
		}
		_server = LibraryServer.start(data.toFile(), PORT);
		File library = data.resolve("library.xml").toFile();
		String listing = new String(Files.readAllBytes(library.toPath()), StandardCharsets.UTF_8);
		// Drops the start tag of folio2's folio element, so the listing no longer names folio2.
		Files.write(library.toPath(), listing.replaceAll("<folio id=\"folio2\"[^>]*>", "").getBytes(StandardCharsets.UTF_8));
		// The modification time moves ahead at each rewrite, here by 2 seconds and later by 4, so
		// each new listing is newer than the one before even within one second.
		library.setLastModified(System.currentTimeMillis() + 2000);
		_activity._libraryModel.update();
		awaitBridgeCall("'path':'libraryService.folioMap'", "'remove':['folio2']");
		Files.write(library.toPath(), listing.getBytes(StandardCharsets.UTF_8));
		library.setLastModified(System.currentTimeMillis() + 4000);
		// update() is called again until it returns non-null, so a new update begins even if one
		// can't start at once.
		waitFor(() -> _activity._libraryModel.update() != null);
		awaitBridgeCall("'path':'libraryService.folioMap'", "'add':[{", "folio2");

		assertTrue(trackCustomEvent("p1"));

		call("settingsService", "{'method':'displaySettingsDialog'}");
		Intent settings = shadowOf(_activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// Robolectric records the started intent without launching it, so the settings screen is
		// built from that intent here.
		SettingsActivity settingsActivity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
		settingsActivity.findViewById(R.id.settings_analytics).performClick();
		// Tapping the analytics setting turns analytics off, and the page is told so.
		awaitBridgeCall("'path':'settingsService.analytics'", "'isEnabled':false");
		// With analytics off the same call no longer reaches the tracker.
		assertFalse(trackCustomEvent("p2"));

		ConnectivityManager connectivity = (ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and a connectivity broadcast, the page is told that the device is
		// offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		_activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		awaitBridgeCall("'path':'deviceService'", "'isOnline':false");
	}
}
