package com.ZALDEDEX.TRTSporDijital.folioview.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ZALDEDEX.TRTSporDijital.MainApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Turns the touches on the folio view into gestures for {@link FolioViewGestureListener}: taps
 * through a platform gesture detector, and the end of each gesture for swipes.
 */
@Singleton
public class FolioViewGestureDetector {
	private final FolioViewGestureListener _listener;
	private final GestureDetector _detector;

	/**
	 * Created on the UI thread (by the folio activity's injection).
	 */
	@Inject
	public FolioViewGestureDetector(FolioViewGestureListener listener) {
		_listener = listener;
		_detector = new GestureDetector(MainApplication.getAppContext(), listener);
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = _detector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			handled = _listener.onUp(event) || handled;
		}
		return handled;
	}
}
