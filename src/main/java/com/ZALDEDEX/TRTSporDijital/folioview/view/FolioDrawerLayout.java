package com.ZALDEDEX.TRTSporDijital.folioview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ZALDEDEX.TRTSporDijital.folioview.controller.FolioViewController;
import com.ZALDEDEX.TRTSporDijital.folioview.gesture.FolioViewGestureDetector;
import com.ZALDEDEX.TRTSporDijital.model.Article;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The folio view: the pages, and a left drawer that lists the articles in reading order; choosing
 * one shows it.
 */
public class FolioDrawerLayout extends DrawerLayout {
	private static final int DRAWER_WIDTH_DP = 280;

	private final FolioViewController _controller;
	private final FolioViewGestureDetector _gestureDetector;
	/** Whether a view in the pages asked to keep the current gesture to itself. */
	private boolean _gestureTakenByContent = false;

	/**
	 * @param content The view of the pages.
	 * @param articles The folio's articles from left to right.
	 * @param rightBinding Whether the folio is read from right to left.
	 */
	public FolioDrawerLayout(Context context, FolioViewController controller, FolioViewGestureDetector gestureDetector,
			View content, final List<Article> articles, boolean rightBinding) {
		super(context);
		_controller = controller;
		_gestureDetector = gestureDetector;

		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		final List<Article> readingOrder = new ArrayList<Article>(articles);
		if (rightBinding) {
			Collections.reverse(readingOrder);
		}
		List<String> titles = new ArrayList<String>();
		for (Article article : readingOrder) {
			titles.add(article.getTitle());
		}

		ListView list = new ListView(context);
		TypedArray background = context.obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
		list.setBackgroundColor(background.getColor(0, Color.WHITE));
		background.recycle();
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				closeDrawer(Gravity.LEFT);
				_controller.showArticle(articles.indexOf(readingOrder.get(position)));
			}
		});
		int width = Math.round(DRAWER_WIDTH_DP * getResources().getDisplayMetrics().density);
		addView(list, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public FolioViewController getController() {
		return _controller;
	}

	/**
	 * Views that handle touches themselves (web content) keep them from the activity, so the
	 * folio's gestures on them are fed from here, unless the content took the gesture for itself.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			_gestureTakenByContent = false;
		}
		boolean drawerOpen = isDrawerOpen(Gravity.LEFT);
		boolean handled = super.dispatchTouchEvent(event);
		if (handled && !drawerOpen && !_gestureTakenByContent) {
			_gestureDetector.onTouchEvent(event);
		}
		return handled;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
		_gestureTakenByContent = disallowIntercept;
	}

	/**
	 * While the drawer is closed, touches on the pages that no view handles go on to the
	 * activity, whose gesture detector handles them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event) && isDrawerOpen(Gravity.LEFT);
	}
}
