package com.ZALDEDEX.TRTSporDijital.folioview.gesture;

import android.view.MotionEvent;

/**
 * Takes part in the folio view's gestures that begin on a view: the view sets its listener as
 * its tag {@code R.id.folio_gesture_listener}, and {@link FolioViewGestureListener} asks it.
 */
public interface OnGestureListener {

	/**
	 * A gesture begins on the view.
	 *
	 * @return Whether the listener takes part in the gesture; if not, it is not asked again.
	 */
	boolean onDown(MotionEvent e);

	/**
	 * A single tap on the view.
	 *
	 * @return Whether the tap was handled; if not, the folio view handles it.
	 */
	boolean onSingleTapConfirmed(MotionEvent e);

	/**
	 * Asked before the folio view scrolls by a swipe that began on the view.
	 *
	 * @param scroll How far the folio view would scroll, in pixels (positive x: to the right,
	 *            positive y: down).
	 * @return The part of it that the folio view may scroll (never null).
	 */
	Vector2D allowScroll(Vector2D scroll);

	/**
	 * A listener that takes part in gestures but handles no tap and allows every scroll.
	 */
	class SimpleOnGestureListener implements OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public Vector2D allowScroll(Vector2D scroll) {
			return scroll;
		}
	}

	/**
	 * A distance in pixels.
	 */
	class Vector2D {
		public final int x;
		public final int y;

		public Vector2D(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}
}
