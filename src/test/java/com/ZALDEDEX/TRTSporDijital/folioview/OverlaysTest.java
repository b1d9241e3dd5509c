/*
 * Robolectric tests of page overlays in FolioActivity. Each test passes overlay XML built by ov()
 * to open(), which writes the folio into the rule's temporary folder, opens it and waits for the
 * first page. The PNG files differ in size (10, 11, 12, 50), so a bitmap's width tells which image
 * an overlay shows. find() locates overlays by the content description ov() sets. idleFor()
 * advances looper time for interval-driven overlays, while sleep() and waitFor() spend real time
 * so that work on other threads can finish.
 */
package com.ZALDEDEX.TRTSporDijital.folioview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.VideoView;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.R;
import com.ZALDEDEX.TRTSporDijital.content.overlays.CrossfadeOverlayView;
import com.ZALDEDEX.TRTSporDijital.content.overlays.ImageOverlayView;
import com.ZALDEDEX.TRTSporDijital.folioview.gesture.OnGestureListener;
import com.ZALDEDEX.TRTSporDijital.jsapi.ReadingApiMediator;
import com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.signal.collection.SignalingHashMap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The overlays of a page in FolioActivity, on a folio written here: article a1 has one page with
 * the overlays of the test, a2 one plain page. Each overlay's content description is its id.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlaysTest
{
	/**
	 * JUnit makes a new folder for each test and deletes it afterwards, so open() can always write
	 * to the same paths.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();
	private ActivityController<FolioActivity> _controller;

	@Test
	public void imageShowsItsAssetInACrossfadeViewWithAThumbnailOrPdfAndNoneWithoutAnAsset() throws Exception
	{
		// A raster asset alone gives an ImageOverlayView. An asset with a thumbnail, or a PDF
		// asset, gives a crossfade view. A landscape-only asset gives no view in this portrait
		// folio.
		open(image("img") + ov("image", "thumb", "", "<asset orientation=\"portrait\" raster=\"i1.png\" thumbnail=\"i2.png\"/>")
			+ ov("image", "pdf", "", "<asset orientation=\"portrait\" pdf=\"d.pdf\" page=\"1\"/>")
			+ ov("image", "land", "", "<asset orientation=\"landscape\" raster=\"i1.png\"/>"));
		assertTrue(find("img") instanceof ImageOverlayView);
		// 10 is the width of i1.png.
		assertEquals(10, bitmapWidth(find("img")));
		assertTrue(find("thumb") instanceof CrossfadeOverlayView);
		assertTrue(find("pdf") instanceof CrossfadeOverlayView);
		assertNull(find("land"));
	}

	@Test
	public void hyperlinkAsksFirstWhenSetThenGoesToItsArticle() throws Exception
	{
		// The overlay "none" has only landscape bounds, so nothing is made for it in portrait.
		open(ov("hyperlink", "link", "uri=\"navto://a2\" requestNavigationConfirmation=\"true\"", "")
			+ "<overlay type=\"hyperlink\" id=\"none\" contentDescription=\"none\" landscapeBounds=\"0 0 10 10\" uri=\"navto://a2\"/>");
		assertNull(find("none"));
		find("link").performClick();
		// A link that asks for confirmation stays on a1 (focus 0) until the positive button is
		// clicked. After that, idle() runs the move to a2 (focus 1).
		assertEquals(0, focusIndex());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, focusIndex());
	}

	@Test
	public void hyperlinkOpensWebLinksInAppOrOutsideAndGotoLinksInTheLibrary() throws Exception
	{
		Uri out = Uri.parse("http://localhost:1/out");
		// Registers an app for ACTION_VIEW on the out URI, so that a link opened outside the app
		// resolves to a started activity.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, out),
			ShadowResolveInfo.newResolveInfo("browser", "browser.app", "Browser"));
		FolioActivity activity = open(ov("hyperlink", "out", "uri=\"" + out + "\"", "")
			+ ov("hyperlink", "in", "uri=\"http://localhost:1/in\" openInApplication=\"true\"", "")
			+ ov("hyperlink", "goto", "uri=\"goto://f\"", ""));
		find("out").performClick();
		assertEquals(out, shadowOf(activity).getNextStartedActivity().getData());
		// openInApplication opens the link in the in-app browser dialog instead.
		find("in").performClick();
		WebView browser = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://localhost:1/in", shadowOf(browser).getLastLoadedUrl());
		((SignalingHashMap<String, Folio>) MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class).getFolios()).put("f", activity._viewModel.getCurrentFolio());
		find("goto").performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FolioActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("f", intent.getStringExtra("folioId"));
	}

	@Test
	public void buttonShowsItsUpAndDownAssetsAndItsClickSwitchesAMultiStateOverlay() throws Exception
	{
		// A multistate overlay with two image states, and a button whose click steps it by 1.
		FolioActivity activity = open(ov("multistate", "ms", "", "<state>" + image("s0") + "</state><state>" + image("s1") + "</state>")
			+ ov("button", "btn", "", "<asset orientation=\"portrait\" normal=\"i1.png\" down=\"i2.png\"/><click overlay=\"ms\" step=\"1\"/>"));
		ViewGroup button = (ViewGroup) find("btn");
		// Child 0 shows the normal asset (i1) and child 1 the down asset (i2, width 11).
		View up = button.getChildAt(0);
		View down = button.getChildAt(1);
		assertEquals(11, bitmapWidth(down));
		assertTrue(up.isShown() && !down.isShown());
		button.setPressed(true);
		assertTrue(!up.isShown() && down.isShown());
		assertTrue(find("s0").isShown() && !find("s1").isShown());
		// A tap on the button, through the window: only the button takes it, the action bar stays hidden.
		int[] at = new int[2];
		// Targets 1 pixel inside the button's top-left corner, in screen coordinates, so the decor
		// view routes the touch to it.
		button.getLocationOnScreen(at);
		touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1);
		touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1);
		// Gives the tap time to be confirmed and the state switch time to run.
		idleFor(1000);
		assertTrue(!find("s0").isShown() && find("s1").isShown());
		assertFalse(activity.getActionBar().isShowing());
	}

	@Test
	public void multiStateSlideshowSetToAutoPlayStepsThroughItsStates() throws Exception
	{
		open(ov("multistate", "ms", "autoStart=\"true\" interval=\"60000\"",
			"<state>" + image("s0") + "</state><state>" + image("s1") + "</state><state>" + image("s2") + "</state>"));
		String shown = "";
		// Samples the visible state four times, 60 s apart. Without loop it reaches s2 and stays
		// there, giving s0s1s2s2.
		for (int i = 0; i < 4; i++)
		{
			for (String state : new String[] { "s0", "s1", "s2" })
			{
				shown += find(state).isShown() ? state : "";
			}
			idleFor(60000);
		}
		assertEquals("s0s1s2s2", shown);
	}

	@Test
	public void webOverlayLoadsItsUrlWithTheReadingApiAndOneThatStartsHiddenLoadsOnTap() throws Exception
	{
		open(ov("webview", "web", "uri=\"http://localhost:1/web\"", "")
			+ ov("webview", "hid", "20 20 40 40", "uri=\"http://localhost:1/hid\" startHidden=\"true\"", ""));
		WebView web = (WebView) find("web");
		WebView hidden = (WebView) find("hid");
		assertEquals("http://localhost:1/web", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getJavascriptInterface("DpsJsApi") instanceof ReadingApiMediator);
		assertFalse(web.isShown());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost:1/web");
		assertTrue(web.isShown());
		assertNull(shadowOf(hidden).getLastLoadedUrl());
		// A web view measures 0 x 0 here, so no finger finds it: the tap goes to its gesture listener.
		((OnGestureListener) hidden.getTag(R.id.folio_gesture_listener)).onSingleTapConfirmed(null);
		assertEquals("http://localhost:1/hid", shadowOf(hidden).getLastLoadedUrl());
		shadowOf(hidden).getWebViewClient().onPageFinished(hidden, "http://localhost:1/hid");
		assertTrue(hidden.isShown());
	}

	@Test
	public void videoAndAudioPlayAndPauseOneAtATime() throws Exception
	{
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects every MediaPlayer as it is made. The audio file's data source is given a 10 s
		// duration, because Robolectric's MediaPlayer needs registered media info before it can
		// prepare a source.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.fromFile(new File(_folder.getRoot(), "a1/a.mp3"))),
			new ShadowMediaPlayer.MediaInfo(10000, 0));
		open(ov("video", "vid", "uri=\"v.mp4\"", "") + ov("audio", "aud", "20 0 30 10", "uri=\"a.mp3\"", ""));
		View audio = find("aud");
		audio.performClick();
		// The audio plays only after background preparation, so the test polls. While it plays,
		// exactly one notification is posted, and pausing removes it.
		waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
		MediaPlayer audioPlayer = players.get(0);
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
		audio.performClick();
		assertFalse(audioPlayer.isPlaying());
		assertEquals(0, shadowOf(notifications).size());
		audio.performClick();
		assertTrue(audioPlayer.isPlaying());

		VideoView video = (VideoView) ((ViewGroup) find("vid")).getChildAt(0);
		// The video is prepared by hand because the shadow VideoView never prepares itself.
		// Starting the video pauses the audio and clears its notification.
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		find("vid").performClick();
		assertTrue(video.isPlaying());
		assertFalse(audioPlayer.isPlaying());
		assertEquals(0, shadowOf(notifications).size());
		find("vid").performClick();
		assertFalse(video.isPlaying());
	}

	@Test
	public void autoStartWithADelayStartsOnlyWhileThePageStaysInViewAndPausingCancelsIt() throws Exception
	{
		open(ov("video", "vid", "uri=\"v.mp4\" autoStart=\"true\" autoStartDelay=\"1000\"", ""));
		VideoView video = (VideoView) ((ViewGroup) find("vid")).getChildAt(0);
		assertFalse(video.isPlaying());
		// Pausing and resuming during the 1000 ms delay cancels the pending start, so 1300 ms
		// later nothing plays.
		_controller.pause().resume();
		sleep(1300);
		assertFalse(video.isPlaying());
		// Leaving and returning within the delay drops that start too. Only the final return to a1
		// starts a fresh delay, after which the video plays.
		navTo("a2");
		navTo("a1");
		navTo("a2");
		sleep(1300);
		navTo("a1");
		assertFalse(video.isPlaying());
		waitFor(video::isPlaying);
	}

	@Test
	public void aTapBeforeADelayedAutoStartDropsIt() throws Exception
	{
		open(ov("video", "vid", "uri=\"v.mp4\" autoStart=\"true\" autoStartDelay=\"1000\"", ""));
		VideoView video = (VideoView) ((ViewGroup) find("vid")).getChildAt(0);
		// A tap plays the video at once, and a second tap pauses it. The delayed start is then
		// dropped, so the video is still paused after 1300 ms.
		find("vid").performClick();
		assertTrue(video.isPlaying());
		find("vid").performClick();
		sleep(1300);
		assertFalse(video.isPlaying());
	}

	@Test
	public void scrollableFrameScrollsItsContent() throws Exception
	{
		open(ov("scrollable_frame", "frame", "content=\"big.png\"", ""));
		ScrollView scroll = (ScrollView) ((ViewGroup) find("frame")).getChildAt(0);
		// The scroll stays at 20 only if big.png makes the content taller than the frame.
		scroll.scrollTo(0, 20);
		assertEquals(20, scroll.getScrollY());
	}

	@Test
	public void imageSequenceStepsThroughItsImagesOnTapOrByItself() throws Exception
	{
		String images = "<image uri=\"i1.png\"/><image uri=\"i2.png\"/><image uri=\"i3.png\"/>";
		open(ov("image_sequence", "seq", "interval=\"60000\"", images)
			+ ov("image_sequence", "auto", "interval=\"60000\" autoStart=\"true\" loop=\"true\"", images));
		// "seq" is started by this tap, and "auto" starts by itself. Every 60 s both step through
		// widths 10, 11 and 12; "seq" stops on the last image, while "auto" loops back to 10.
		find("seq").performClick();
		String widths = "";
		for (int i = 0; i < 4; i++)
		{
			widths += bitmapWidth(find("seq")) + "/" + bitmapWidth(find("auto")) + " ";
			idleFor(60000);
		}
		assertEquals("10/10 11/11 12/12 12/10 ", widths);
	}

	@Test
	public void imagePanMovesAnImageLargerThanItsBoundsWithinThem() throws Exception
	{
		open(ov("image_pan", "pan", "image=\"big.png\"", ""));
		ImageView pan = (ImageView) find("pan");
		float[] matrix = new float[9];
		// A drag from (5,5) to (2,1) moves the image by (-3,-4). A far drag is clamped so that the
		// image still covers its bounds, stopping at x -40 and y 0.
		touch(pan, MotionEvent.ACTION_DOWN, 5, 5);
		touch(pan, MotionEvent.ACTION_MOVE, 2, 1);
		pan.getImageMatrix().getValues(matrix);
		assertEquals("-3.0 -4.0", matrix[Matrix.MTRANS_X] + " " + matrix[Matrix.MTRANS_Y]);
		touch(pan, MotionEvent.ACTION_MOVE, -100, 100);
		pan.getImageMatrix().getValues(matrix);
		assertEquals("-40.0 0.0", matrix[Matrix.MTRANS_X] + " " + matrix[Matrix.MTRANS_Y]);
	}

	/**
	 * Writes the folio, opens it in FolioActivity and waits until the first page shows.
	 */
	private FolioActivity open(String overlays) throws Exception
	{
		File root = _folder.getRoot();
		// A 100 by 100 portrait folio with articles a1 and a2.
		write(new File(root, "Folio.xml"), "<folio id=\"f\" title=\"F\" folioNumber=\"1\" supportedOrientations=\"portrait_only\""
			+ " width=\"100\" height=\"100\"><article id=\"a1\" title=\"A1\" folder=\"a1\"/><article id=\"a2\" title=\"A2\" folder=\"a2\"/></folio>");
		write(new File(root, "a1/Folio.xml"), "<article><page><tile orientation=\"portrait\" raster=\"p.png\"/>" + overlays + "</page></article>");
		// a2's page reuses a1's image through a relative path.
		write(new File(root, "a2/Folio.xml"), "<article><page><tile orientation=\"portrait\" raster=\"../a1/p.png\"/></page></article>");
		// A minimal PDF whose MediaBox is 20 by 20 points.
		write(new File(root, "a1/d.pdf"), "%PDF-1.4 /MediaBox [0 0 20 20]");
		png("p", 100);
		png("i1", 10);
		png("i2", 11);
		png("i3", 12);
		png("big", 50);
		// buildActivity fills in the component, so the intent needs only the folio_dir extra.
		_controller = Robolectric.buildActivity(FolioActivity.class, new Intent().putExtra("folio_dir", root.getPath())).setup();
		// Content view, then its first child, then that child's first child, which holds the
		// pages.
		ViewGroup pages = (ViewGroup) ((ViewGroup) ((ViewGroup) _controller.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		waitFor(() -> pages.getChildCount() > 0 && pages.getChildAt(0).isShown());
		return _controller.get();
	}

	private static String ov(String type, String id, String attributes, String content)
	{
		// Default portrait bounds cover the top-left 10 by 10 units of the page.
		return ov(type, id, "0 0 10 10", attributes, content);
	}

	private static String ov(String type, String id, String bounds, String attributes, String content)
	{
		// The content description is set to the id, which find() relies on.
		return "<overlay type=\"" + type + "\" id=\"" + id + "\" contentDescription=\"" + id + "\" portraitBounds=\"" + bounds + "\" "
			+ attributes + ">" + content + "</overlay>";
	}

	private static String image(String id)
	{
		// A plain image overlay showing i1.png, 10 pixels wide.
		return ov("image", id, "", "<asset orientation=\"portrait\" raster=\"i1.png\"/>");
	}

	private static void write(File file, String text) throws Exception
	{
		// Creates the article folder, such as a1, before the first file is written into it.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private void png(String name, int size) throws Exception
	{
		// Every image goes into a1, where the overlay asset names are resolved. Each is a black
		// square of the given size.
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", new File(_folder.getRoot(), "a1/" + name + ".png"));
	}

	/** The view whose content description is the text, shown or not, or null. */
	private View find(String description)
	{
		return find(_controller.get().getWindow().getDecorView(), description);
	}

	private static View find(View view, String description)
	{
		// String.valueOf turns a missing description into "null", so the comparison never throws.
		// The search is depth-first and returns the first match.
		if (description.equals(String.valueOf(view.getContentDescription())))
		{
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			View found = find(((ViewGroup) view).getChildAt(i), description);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	private static int bitmapWidth(View imageView)
	{
		return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap().getWidth();
	}

	private static void touch(View view, int action, float x, float y)
	{
		// The coordinates are in the view's own coordinate space, and the event times are 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void navTo(String article)
	{
		// Moves the same way a navto link does, through the package-visible navigation controller.
		_controller.get()._navigationController.handleNavToUri(Uri.parse("navto://" + article));
	}

	private int focusIndex()
	{
		// 0 while a1 is in view and 1 after moving to a2, as the hyperlink test shows.
		return _controller.get()._viewModel.getCurrentFolio().getScrollPosition().getFocusIndex();
	}

	private static Context app()
	{
		return MainApplication.getAppContext();
	}

	private static void idleFor(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets background work and the main looper run for a while of real time. */
	private static void sleep(long millis) throws InterruptedException
	{
		// Runs the main looper every 20 ms of real time, so tasks posted from other threads run as
		// well.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Fails with "timed out" after 10 s of real time, checking about every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}
}
