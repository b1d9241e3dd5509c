package com.ZALDEDEX.TRTSporDijital.folioview.controller;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ZALDEDEX.TRTSporDijital.content.ContentFactory;
import com.ZALDEDEX.TRTSporDijital.content.ContentReadyHandler;
import com.ZALDEDEX.TRTSporDijital.content.IContent;
import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle;
import com.ZALDEDEX.TRTSporDijital.content.overlays.IOverlayDataStore;
import com.ZALDEDEX.TRTSporDijital.content.overlays.IOverlayView;
import com.ZALDEDEX.TRTSporDijital.content.overlays.OverlayDataStore;
import com.ZALDEDEX.TRTSporDijital.content.overlays.OverlayFactory;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Dimension;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Tile;
import com.ZALDEDEX.TRTSporDijital.folioview.gesture.FolioViewGestureDetector;
import com.ZALDEDEX.TRTSporDijital.folioview.view.FolioDrawerLayout;
import com.ZALDEDEX.TRTSporDijital.library.operation.Operation;
import com.ZALDEDEX.TRTSporDijital.library.operation.OperationManager;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.model.Orientation;
import com.ZALDEDEX.TRTSporDijital.model.ScrollPosition;
import com.ZALDEDEX.TRTSporDijital.model.vo.ArticleDescriptor;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shows a folio: the page at its reading position, one page at a time, with the pages around it
 * kept near (one step away: the next and previous page of the article, the first pages of the
 * articles beside it) and far (two steps away), and drives their content's lifecycle. Pages are
 * built from the tiles of the articles parsed so far; the reading position is kept in the folio.
 */
public class FolioViewController {
	private static final int NEAR = 1;
	private static final int FAR = 2;

	private final Folio _folio;
	private final Activity _activity;
	private final ContentFactory _contentFactory;
	private final OverlayFactory _overlayFactory;
	private final OperationManager _operationManager;
	private final NavigationController _navigationController;
	private final ThreadUtils _threadUtils;
	private final Orientation _orientation;
	private final Dimension _pageSize;

	private final FrameLayout _pageContainer;
	private final FolioDrawerLayout _view;
	private final Map<ScrollPosition, Page> _pages = new HashMap<ScrollPosition, Page>();
	/** Keeps the overlays' state while the folio is shown, for the pages built again. */
	private final IOverlayDataStore _overlayDataStore = new OverlayDataStore();
	private float _pageScale = 1;
	private boolean _destroyed = false;

	/** Pages of an article can be built once its parse, which is an operation, has ended. */
	private final Signal.Handler<List<Operation<?>>> _operationsRemovedHandler = new Signal.Handler<List<Operation<?>>>() {
		@Override
		public void onDispatch(List<Operation<?>> operations) {
			_threadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!_destroyed) {
						updatePages();
					}
				}
			});
		}
	};

	private final ContentReadyHandler.ContentReadyListener _contentReadyListener = new ContentReadyHandler.ContentReadyListener() {
		@Override
		public void onShowContent(Object key) {
			Page page = (Page) key;
			page.ready = true;
			updateVisibility(page);
		}

		@Override
		public void onHideContent(Object key) {
			Page page = (Page) key;
			page.ready = false;
			updateVisibility(page);
		}
	};

	FolioViewController(Folio folio, Activity activity, Orientation orientation, ContentFactory contentFactory,
			OverlayFactory overlayFactory, OperationManager operationManager, NavigationController navigationController,
			FolioViewGestureDetector gestureDetector, ThreadUtils threadUtils) {
		_folio = folio;
		_activity = activity;
		_orientation = orientation;
		_contentFactory = contentFactory;
		_overlayFactory = overlayFactory;
		_operationManager = operationManager;
		_navigationController = navigationController;
		_threadUtils = threadUtils;

		// A landscape page is as wide as a portrait page is high.
		Dimension pageSize = folio.getPageSize();
		_pageSize = orientation == Orientation.PORTRAIT ? pageSize : new Dimension(pageSize.height, pageSize.width);

		_pageContainer = new FrameLayout(activity);
		_pageContainer.setBackgroundColor(Color.BLACK);
		_pageContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// Pages are laid out in page pixels and scaled to fit the window.
				_pageScale = Math.min((float) (right - left) / _pageSize.width, (float) (bottom - top) / _pageSize.height);
				for (Page page : _pages.values()) {
					page.view.setScaleX(_pageScale);
					page.view.setScaleY(_pageScale);
				}
			}
		});
		_view = new FolioDrawerLayout(activity, this, gestureDetector, _pageContainer, folio.getArticles(),
				folio.isRightBinding());

		// A folio not read yet starts at its first article in reading order: a right-bound one at
		// its rightmost.
		if (!folio.getArticles().isEmpty() && folio.getScrollPosition().equals(ScrollPosition.BEGINNING)) {
			folio.setScrollPosition(new ScrollPosition(folio.isRightBinding() ? folio.getArticles().size() - 1 : 0, 0));
		}
		_operationManager.getCurrentOperations().getRemoveSignal().add(_operationsRemovedHandler);
		updatePages();
	}

	public View getView() {
		return _view;
	}

	/**
	 * Shows the first page of an article.
	 */
	public void showArticle(int articleIndex) {
		goTo(new ScrollPosition(articleIndex, 0));
	}

	/**
	 * Shows the first page of the article to the right (1) or left (-1) of the current one.
	 *
	 * @return Whether there is such an article.
	 */
	public boolean moveArticle(int direction) {
		int articleIndex = _folio.getScrollPosition().getFocusIndex() + direction;
		if (articleIndex < 0 || articleIndex >= _folio.getArticles().size()) {
			return false;
		}
		showArticle(articleIndex);
		return true;
	}

	/**
	 * Shows the next (1) or previous (-1) page of the current article.
	 *
	 * @return Whether there is such a page.
	 */
	public boolean movePage(int direction) {
		ScrollPosition position = _folio.getScrollPosition();
		int pageIndex = position.getPageIndex() + direction;
		if (pageIndex < 0 || getTile(position.getFocusIndex(), pageIndex) == null) {
			return false;
		}
		goTo(new ScrollPosition(position.getFocusIndex(), pageIndex));
		return true;
	}

	/**
	 * Makes the position the folio's reading position and shows it (once its article is parsed).
	 */
	public void goTo(ScrollPosition position) {
		if (_destroyed) {
			return;
		}
		if (position.getFocusIndex() < 0 || position.getFocusIndex() >= _folio.getArticles().size()) {
			DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "No article at index %d", position.getFocusIndex());
			return;
		}
		_folio.setScrollPosition(position);
		updatePages();
	}

	/**
	 * Lets go of every page and stops following the folio.
	 */
	public void onDestroy() {
		_destroyed = true;
		_operationManager.getCurrentOperations().getRemoveSignal().remove(_operationsRemovedHandler);
		_navigationController.removeFolioViewController(this);
		for (Page page : _pages.values()) {
			removePage(page);
		}
		_pages.clear();
	}

	/**
	 * Brings the pages in line with the reading position: builds the ones in range whose article is
	 * parsed, moves each to its lifecycle state, and removes those out of range.
	 */
	private void updatePages() {
		ScrollPosition position = _folio.getScrollPosition();
		int articleIndex = position.getFocusIndex();
		List<Tile> tiles = getTiles(articleIndex);
		if (tiles != null && !tiles.isEmpty() && position.getPageIndex() >= tiles.size()) {
			// The article has fewer pages than the position says (e.g. in this orientation).
			position = new ScrollPosition(articleIndex, tiles.size() - 1);
			_folio.setScrollPosition(position);
		}
		int pageIndex = position.getPageIndex();

		Map<ScrollPosition, Integer> distances = new HashMap<ScrollPosition, Integer>();
		Map<ScrollPosition, WindowLocation> locations = new HashMap<ScrollPosition, WindowLocation>();
		distances.put(position, 0);
		for (int distance = NEAR; distance <= FAR; distance++) {
			addInRange(distances, locations, new ScrollPosition(articleIndex, pageIndex - distance), distance, WindowLocation.ABOVE);
			addInRange(distances, locations, new ScrollPosition(articleIndex, pageIndex + distance), distance, WindowLocation.BELOW);
			addInRange(distances, locations, new ScrollPosition(articleIndex - distance, 0), distance, WindowLocation.LEFT);
			addInRange(distances, locations, new ScrollPosition(articleIndex + distance, 0), distance, WindowLocation.RIGHT);
		}

		Iterator<Map.Entry<ScrollPosition, Page>> it = _pages.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<ScrollPosition, Page> entry = it.next();
			if (!distances.containsKey(entry.getKey())) {
				removePage(entry.getValue());
				it.remove();
			}
		}

		for (Map.Entry<ScrollPosition, Integer> entry : distances.entrySet()) {
			ScrollPosition pagePosition = entry.getKey();
			Tile tile = getTile(pagePosition.getFocusIndex(), pagePosition.getPageIndex());
			if (tile == null) {
				continue;
			}
			Page page = _pages.get(pagePosition);
			if (page == null) {
				page = createPage(_folio.getArticles().get(pagePosition.getFocusIndex()), tile);
				_pages.put(pagePosition, page);
			}
			setState(page, entry.getValue(), locations.get(pagePosition));
		}
	}

	private static void addInRange(Map<ScrollPosition, Integer> distances, Map<ScrollPosition, WindowLocation> locations,
			ScrollPosition position, int distance, WindowLocation location) {
		distances.put(position, distance);
		locations.put(position, location);
	}

	/**
	 * @return The article's tiles in the orientation shown, or null when there is no such article
	 *         or it is not parsed yet.
	 */
	private List<Tile> getTiles(int articleIndex) {
		List<Article> articles = _folio.getArticles();
		if (articleIndex < 0 || articleIndex >= articles.size()) {
			return null;
		}
		ArticleDescriptor descriptor = articles.get(articleIndex).getDescriptor();
		if (descriptor == null) {
			return null;
		}
		return _orientation == Orientation.PORTRAIT ? descriptor.portraitTiles : descriptor.landscapeTiles;
	}

	private Tile getTile(int articleIndex, int pageIndex) {
		List<Tile> tiles = getTiles(articleIndex);
		return tiles == null || pageIndex < 0 || pageIndex >= tiles.size() ? null : tiles.get(pageIndex);
	}

	/**
	 * Builds a page's view: the tile's content, with the overlays shown in this orientation at
	 * their bounds. It stays hidden until all of its content is ready to display.
	 */
	private Page createPage(Article article, Tile tile) {
		FrameLayout pageView = new FrameLayout(_activity);
		pageView.setVisibility(View.INVISIBLE);
		pageView.setScaleX(_pageScale);
		pageView.setScaleY(_pageScale);
		List<IContent> contents = new ArrayList<IContent>();

		IContent tileContent = _contentFactory.contentForTile(article, tile, _activity);
		if (tileContent != null) {
			pageView.addView(tileContent.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			contents.add(tileContent);
		}
		for (Overlay overlay : tile.overlays) {
			Rect bounds = _orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;
			if (bounds == null) {
				continue;
			}
			IOverlayView overlayView = _overlayFactory.contentForOverlay(_activity, article, overlay, _overlayDataStore, _orientation);
			if (overlayView != null) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
				params.leftMargin = bounds.left;
				params.topMargin = bounds.top;
				pageView.addView(overlayView.getView(), params);
				contents.add(overlayView);
			}
		}

		_pageContainer.addView(pageView, new FrameLayout.LayoutParams(_pageSize.width, _pageSize.height, Gravity.CENTER));
		Page page = new Page(pageView, contents);
		page.readyHandler = new ContentReadyHandler(page, contents, _contentReadyListener,
				IContentLifecycle.ReadyState.READY_TO_DISPLAY, _threadUtils);
		return page;
	}

	/**
	 * Moves a page's content to its lifecycle state: in view and focused (distance 0), near (1) or
	 * far (2).
	 */
	private void setState(Page page, int distance, WindowLocation location) {
		if (page.distance == distance && page.location == location) {
			return;
		}
		for (IContent content : page.contents) {
			if (page.distance == 0) {
				content.getLifecycleDelegate().onUnfocus();
			}
			if (distance == 0) {
				content.getLifecycleDelegate().onInView();
				content.getLifecycleDelegate().onFocus();
			} else if (distance == NEAR) {
				content.getLifecycleDelegate().onNear(View.INVISIBLE, location);
			} else {
				content.getLifecycleDelegate().onFar(View.INVISIBLE, location);
			}
		}
		page.distance = distance;
		page.location = location;
		updateVisibility(page);
	}

	private void removePage(Page page) {
		page.readyHandler.setEnabled(false);
		for (IContent content : page.contents) {
			if (page.distance == 0) {
				content.getLifecycleDelegate().onUnfocus();
			}
			content.getLifecycleDelegate().onExitFar();
		}
		_pageContainer.removeView(page.view);
	}

	/**
	 * Only the page in view shows, once its content is ready.
	 */
	private static void updateVisibility(Page page) {
		page.view.setVisibility(page.distance == 0 && page.ready ? View.VISIBLE : View.INVISIBLE);
	}

	private static class Page {
		final View view;
		final List<IContent> contents;
		ContentReadyHandler readyHandler;
		boolean ready = false;
		/** 0 in view, NEAR or FAR; -1 while new. */
		int distance = -1;
		WindowLocation location = null;

		Page(View view, List<IContent> contents) {
			this.view = view;
			this.contents = contents;
		}
	}
}
