package com.ZALDEDEX.TRTSporDijital.folioview.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ZALDEDEX.TRTSporDijital.LibraryActivity;
import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.folioview.FolioActivity;
import com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.model.ScrollPosition;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.ExternalIntentHandler;
import com.ZALDEDEX.TRTSporDijital.utils.UriUtils;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;
import com.ZALDEDEX.TRTSporDijital.webview.InAppBrowserClient;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Follows links from the folio's content: {@code navto://<article id>[/<page>]} (page index from 0)
 * inside the folio, saving the reading position so that the reader can go back to it;
 * {@code goto://<folio id>} to another downloaded library folio; web and file links in the in-app
 * browser or another app. Also leads back to the library.
 */
@Singleton
public class NavigationController {
	private final ThreadUtils _threadUtils;
	private final LibraryModel _libraryModel;
	private final ExternalIntentHandler _externalIntentHandler;
	private final SignalFactory.SignalImpl<Void> _newPositionSavedSignal;
	private final SignalFactory.SignalImpl<Void> _navigatedBackSignal;

	private Folio _folio = null;
	private FolioViewController _folioViewController = null;
	/** The saved reading positions of the current folio, the last saved first. */
	private final Deque<ScrollPosition> _savedPositions = new ArrayDeque<ScrollPosition>();

	@Inject
	public NavigationController(SignalFactory signalFactory, ThreadUtils threadUtils, LibraryModel libraryModel,
			ExternalIntentHandler externalIntentHandler) {
		_threadUtils = threadUtils;
		_libraryModel = libraryModel;
		_externalIntentHandler = externalIntentHandler;
		_newPositionSavedSignal = signalFactory.createSignal();
		_navigatedBackSignal = signalFactory.createSignal();
	}

	/**
	 * Sets the folio being read; the positions saved in another folio are dropped.
	 */
	public void setCurrentFolio(Folio folio) {
		if (folio != _folio) {
			_folio = folio;
			_savedPositions.clear();
		}
	}

	void setFolioViewController(FolioViewController controller) {
		_folioViewController = controller;
	}

	void removeFolioViewController(FolioViewController controller) {
		if (_folioViewController == controller) {
			_folioViewController = null;
		}
	}

	/**
	 * Dispatched when a reading position was saved before following a link.
	 */
	public Signal<Void> getNewPositionSavedSignal() {
		return _newPositionSavedSignal;
	}

	/**
	 * Dispatched when the reader went back to a saved position.
	 */
	public Signal<Void> getNavigatedBackSignal() {
		return _navigatedBackSignal;
	}

	public boolean canGoToPreviousReadingPosition() {
		return !_savedPositions.isEmpty();
	}

	/**
	 * Shows the reading position saved last, and forgets it.
	 */
	public void goToLastSavedPosition() {
		if (_folioViewController != null && !_savedPositions.isEmpty()) {
			_folioViewController.goTo(_savedPositions.pop());
			_navigatedBackSignal.dispatch(null);
		}
	}

	/**
	 * Shows the article (and page) a {@code navto} link names, after saving the reading position.
	 */
	public void handleNavToUri(Uri uri) {
		if (_folio == null || _folioViewController == null) {
			DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "No folio is shown to navigate in: %s", uri);
			return;
		}

		List<Article> articles = _folio.getArticles();
		int articleIndex = -1;
		for (int i = 0; i < articles.size(); i++) {
			if (articles.get(i).getId().equals(uri.getHost())) {
				articleIndex = i;
				break;
			}
		}
		if (articleIndex < 0) {
			DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "No article for %s", uri);
			return;
		}
		int pageIndex = 0;
		List<String> path = uri.getPathSegments();
		if (!path.isEmpty()) {
			try {
				pageIndex = Integer.parseInt(path.get(0));
			} catch (NumberFormatException e) {
				DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "No page index in %s", uri);
			}
		}

		articles.get(articleIndex).setNamedAnchor(uri.getFragment());
		_savedPositions.push(_folio.getScrollPosition());
		_newPositionSavedSignal.dispatch(null);
		_folioViewController.goTo(new ScrollPosition(articleIndex, pageIndex));
	}

	/**
	 * Opens the downloaded library folio that a {@code goto} link names, in the folio activity
	 * (which receives it through onNewIntent).
	 */
	public void handleGoToUri(Uri uri) {
		String folioId = uri.getHost();
		Folio folio = _libraryModel.getFolios().get(folioId);
		Activity activity = MainApplication.getCurrentActivity();
		if (folio == null || !folio.isViewable() || activity == null) {
			DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "Folio %s is not downloaded", folioId);
			return;
		}
		Intent intent = new Intent(activity, FolioActivity.class);
		intent.putExtra("folioId", folioId);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Opens a web or file link: in the in-app browser when asked to or for a file, otherwise in
	 * another app, or in the in-app browser when no app takes it. May be called on any thread.
	 */
	public void handleUri(final Uri uri, final boolean openInApplication) {
		_threadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity activity = MainApplication.getCurrentActivity();
				if (activity == null) {
					DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "No activity to open %s", uri);
				} else if (openInApplication || UriUtils.isFileUri(uri)
						|| !_externalIntentHandler.handleUriWithAnalytics(uri, null, null)) {
					showInAppBrowser(activity, uri);
				}
			}
		});
	}

	/**
	 * Leaves the folio for the library.
	 */
	public void gotoLibrary() {
		Activity activity = MainApplication.getCurrentActivity();
		if (activity != null) {
			Intent intent = new Intent(activity, LibraryActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	private void showInAppBrowser(Activity activity, Uri uri) {
		final WebView webView = new WebView(activity);
		webView.setWebViewClient(new InAppBrowserClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(uri.toString());

		Dialog browser = new Dialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		browser.setContentView(webView);
		browser.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				webView.destroy();
			}
		});
		browser.show();
	}
}
