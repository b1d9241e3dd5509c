package com.ZALDEDEX.TRTSporDijital.folioview.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.view.WindowManager;

import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;

/**
 * The HUD: the activity's action bar, titled with the folio's title, whose home item leads back to
 * the library. While it is hidden the window is full screen.
 */
public class HudViewController {
	private static final long HUD_TIMEOUT_MILLIS = 3000;

	private final Activity _activity;
	private final ActionBar _actionBar;
	private final ThreadUtils _threadUtils;

	private final Runnable _hideHudRunnable = new Runnable() {
		@Override
		public void run() {
			hideHud();
		}
	};

	HudViewController(Activity activity, Folio folio, ThreadUtils threadUtils) {
		_activity = activity;
		_threadUtils = threadUtils;
		_actionBar = activity.getActionBar();
		_actionBar.setTitle(folio.getMagazineTitle());
		_actionBar.setDisplayHomeAsUpEnabled(true);
	}

	public void showHud() {
		_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		_actionBar.show();
	}

	public void hideHud() {
		_actionBar.hide();
		_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public boolean hudIsVisible() {
		return _actionBar.isShowing();
	}

	/**
	 * Hides the HUD after a while.
	 */
	public void startHudTimer() {
		_threadUtils.postOnUiThread(_hideHudRunnable, HUD_TIMEOUT_MILLIS, true);
	}
}
