package com.ZALDEDEX.TRTSporDijital.folioview.gesture;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ZALDEDEX.TRTSporDijital.R;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.FolioViewController;
import com.ZALDEDEX.TRTSporDijital.folioview.view.FolioDrawerLayout;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Handles the folio view's gestures: a swipe sideways moves to the next or previous article, up
 * or down to the next or previous page. The {@link OnGestureListener} of the view a gesture
 * begins on is asked first, and a view that handles its own clicks takes its taps; taps that no
 * one handles go to the unhandled listener.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	/** The listener of a view that handles its own clicks (a button, a link, a media control). */
	private static final OnGestureListener CLICKABLE = new OnGestureListener.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}
	};
	private FolioDrawerLayout _root = null;
	private GestureDetector.OnDoubleTapListener _unhandledOnDoubleTapListener = null;
	/**
	 * The listener of the view the current gesture began on, or null. It stays after the gesture
	 * ends, since a single tap is confirmed only then.
	 */
	private OnGestureListener _target = null;
	private float _downX;
	private float _downY;

	@Inject
	public FolioViewGestureListener() {
	}

	/**
	 * Sets the folio view whose gestures are handled.
	 */
	public void setRoot(FolioDrawerLayout root) {
		_root = root;
		_target = null;
	}

	public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
		_unhandledOnDoubleTapListener = listener;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		_downX = e.getRawX();
		_downY = e.getRawY();
		_target = null;
		if (_root != null) {
			int[] origin = new int[2];
			_root.getRootView().getLocationOnScreen(origin);
			OnGestureListener target = findListener(_root, Math.round(_downX) - origin[0], Math.round(_downY) - origin[1]);
			if (target != null && target.onDown(e)) {
				_target = target;
			}
		}
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (_target != null && _target.onSingleTapConfirmed(e)) {
			return true;
		}
		return _unhandledOnDoubleTapListener != null && _unhandledOnDoubleTapListener.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return _unhandledOnDoubleTapListener != null && _unhandledOnDoubleTapListener.onDoubleTap(e);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return _unhandledOnDoubleTapListener != null && _unhandledOnDoubleTapListener.onDoubleTapEvent(e);
	}

	/**
	 * Ends a gesture: a swipe longer than the paging slop, as far as the target allows it, moves
	 * the folio view.
	 *
	 * @return Whether the folio view moved.
	 */
	boolean onUp(MotionEvent e) {
		OnGestureListener target = _target;
		if (_root == null) {
			return false;
		}

		OnGestureListener.Vector2D scroll = new OnGestureListener.Vector2D(Math.round(_downX - e.getRawX()),
				Math.round(_downY - e.getRawY()));
		if (target != null) {
			scroll = target.allowScroll(scroll);
		}

		int minDistance = ViewConfiguration.get(_root.getContext()).getScaledPagingTouchSlop();
		FolioViewController controller = _root.getController();
		if (Math.abs(scroll.x) >= Math.abs(scroll.y)) {
			return Math.abs(scroll.x) >= minDistance && controller.moveArticle(scroll.x > 0 ? 1 : -1);
		}
		return Math.abs(scroll.y) >= minDistance && controller.movePage(scroll.y > 0 ? 1 : -1);
	}

	/**
	 * @return The listener of the top-most view at (x, y) (window coordinates) that has one or
	 *         handles its clicks, or null.
	 */
	private static OnGestureListener findListener(View view, int x, int y) {
		Rect rect = new Rect();
		if (!view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) {
			return null;
		}
		Object tag = view.getTag(R.id.folio_gesture_listener);
		if (tag instanceof OnGestureListener) {
			return (OnGestureListener) tag;
		}
		if (view.hasOnClickListeners()) {
			return CLICKABLE;
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				OnGestureListener listener = findListener(group.getChildAt(i), x, y);
				if (listener != null) {
					return listener;
				}
			}
		}
		return null;
	}
}
