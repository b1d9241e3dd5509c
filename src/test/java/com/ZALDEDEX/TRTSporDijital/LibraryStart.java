/*
 * Launches the app's launcher activity under Robolectric with the local library server on the
 * library endpoint's port, waits until the library screen settles and prints a text picture of it.
 * start runs the server only for the launch and the wait, stopping it in finally even when either
 * fails. waitUntilSettled runs the main looper and rebuilds the description until it stays the
 * same for a second with no library operation running; describe lists the banner's visibility and
 * each shown cover row by row.
 */
package com.ZALDEDEX.TRTSporDijital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZALDEDEX.TRTSporDijital.configuration.SettingsService;
import com.ZALDEDEX.TRTSporDijital.library.CoverGroup;
import com.ZALDEDEX.TRTSporDijital.library.CoverView;
import com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel;
import com.ZALDEDEX.TRTSporDijital.stubs.LibraryServer;

import java.io.File;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric as its launcher does, with the stand-in library server, lets the
 * library update and prints what the library screen shows. Not a test (surefire's default includes
 * leave it out); run it with
 * {@code mvn -B -ntp -q test -Dtest=LibraryStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryStart
{
	@Test
	public void start() throws Exception
	{
		// The port comes from the configured library endpoint, so the app finds the server with no
		// change to its settings.
		int port = new URL(new SettingsService().getString("Endpoints/Library")).getPort();
		LibraryServer server = LibraryServer.start(new File("stubs/server/data"), port);
		try
		{
			Activity activity = launch();
			String screen = waitUntilSettled(activity);
			System.out.println("Library screen, with the stand-in library server on port " + port + ":");
			System.out.print(screen);
		}
		finally
		{
			server.stop();
		}
	}

	private static Activity launch() throws ClassNotFoundException
	{
		String packageName = MainApplication.getAppContext().getPackageName();
		// The launcher intent comes from the package manager, so the same activity starts that the
		// launcher would start.
		Intent intent = MainApplication.getAppContext().getPackageManager().getLaunchIntentForPackage(packageName);
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/**
	 * Lets the main looper and the background work run until no library operation runs and the
	 * screen has not changed for a while (at most 20 seconds).
	 */
	private static String waitUntilSettled(Activity activity) throws InterruptedException
	{
		LibraryModel model = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
		String screen = "";
		long stableSince = System.currentTimeMillis();
		long end = stableSince + 20000;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			String now = describe(activity);
			// The quiet period starts over on any change of the screen and for as long as a
			// library operation runs.
			if (!now.equals(screen) || model.getCurrentStateChangingOperation() != null)
			{
				screen = now;
				stableSince = System.currentTimeMillis();
			}
			else if (System.currentTimeMillis() - stableSince > 1000)
			{
				break;
			}
			Thread.sleep(50);
		}
		return screen;
	}

	private static String describe(Activity activity)
	{
		StringBuilder text = new StringBuilder();
		View banner = activity.findViewById(R.id.textview_entitlements_information);
		// A missing banner is reported as hidden, just like one that isn't shown.
		text.append("  entitlement banner: ").append(banner != null && banner.isShown() ? "shown" : "hidden").append('\n');
		ListView grid = activity.findViewById(R.id.library_covers);
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			if (grid.getChildAt(i) instanceof CoverGroup)
			{
				CoverGroup row = (CoverGroup) grid.getChildAt(i);
				text.append("  row of ").append(row.getNumColumns()).append(" columns:\n");
				for (int column = 0; column < row.getNumColumns(); column++)
				{
					CoverView cover = row.getCoverView(column);
					if (cover.getVisibility() == View.VISIBLE)
					{
						text.append("    ").append(text(cover, R.id.cover_title))
							.append(" | ").append(text(cover, R.id.cover_number))
							.append(" | ").append(text(cover, R.id.cover_state))
							.append(" | ").append(((ImageView) cover.findViewById(R.id.cover_preview)).getDrawable() != null ? "preview shown" : "no preview")
							.append('\n');
					}
				}
			}
		}
		return text.toString();
	}

	private static CharSequence text(View cover, int id)
	{
		return ((TextView) cover.findViewById(id)).getText();
	}
}
