package com.ZALDEDEX.TRTSporDijital.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.R;
import com.ZALDEDEX.TRTSporDijital.configuration.SettingsService;
import com.ZALDEDEX.TRTSporDijital.folioview.FolioActivity;
import com.ZALDEDEX.TRTSporDijital.jsapi.JsApiMediator;
import com.ZALDEDEX.TRTSporDijital.jsapi.ReadingApiMediator;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.utils.ActivityLifecycleService;
import com.ZALDEDEX.TRTSporDijital.web.DpsWebChromeClient;
import com.ZALDEDEX.TRTSporDijital.web.WebViewUtils;

import javax.inject.Inject;

/**
 * Base of the app's web views: configured for the viewer, with the viewer's web view and chrome
 * clients, the viewer's JavaScript interface and the page's JavaScript API mediator. The folio
 * view's gestures that begin on it go through a {@link DpsWebViewGestureListener}, its tag
 * {@code R.id.folio_gesture_listener}. While the page takes a gesture (as its event bridge script
 * reports), the views around it are asked not to intercept it.
 */
public abstract class DpsAbstractWebView extends WebView implements JavascriptEventHandler
{
	/** Name of the {@link DpsWebViewJavascriptInterface} in the page. */
	public static final String JAVASCRIPT_INTERFACE_NAME = "DpsWebView";
	/** Name of the page's {@link JsApiMediator} in the page. */
	public static final String JS_API_INTERFACE_NAME = "DpsJsApi";

	@Inject
	WebViewUtils _webViewUtils;
	@Inject
	SettingsService _settingsService;

	private volatile GestureTarget _gestureTarget = GestureTarget.UNKNOWN;

	private final Signal.Handler<Activity> _activityPausedHandler = new Signal.Handler<Activity>()
	{
		@Override
		public void onDispatch(Activity activity)
		{
			if (activity instanceof FolioActivity)
			{
				onPause();
			}
		}
	};

	private final Signal.Handler<Activity> _activityResumedHandler = new Signal.Handler<Activity>()
	{
		@Override
		public void onDispatch(Activity activity)
		{
			if (activity instanceof FolioActivity)
			{
				onResume();
			}
		}
	};

	/**
	 * @param overlayId The id of the web view overlay this view shows, or null.
	 */
	protected DpsAbstractWebView(Context context, String overlayId)
	{
		this(context, null, overlayId);
	}

	/**
	 * For a view inflated from a layout.
	 */
	protected DpsAbstractWebView(Context context, AttributeSet attrs, String overlayId)
	{
		super(context, attrs);
		MainApplication.getApplication().getApplicationGraph().inject(this);

		_webViewUtils.applyViewerConfig(this);
		setWebViewClient(new DpsWebViewClient());
		DpsWebChromeClient chromeClient = new DpsWebChromeClient();
		chromeClient.setJsAlertsEnabled(Boolean.TRUE.equals(_settingsService.getBoolean("JavaScriptAlerts")));
		setWebChromeClient(chromeClient);
		addJavascriptInterface(new DpsWebViewJavascriptInterface(this, overlayId), JAVASCRIPT_INTERFACE_NAME);
		setTag(R.id.folio_gesture_listener, new DpsWebViewGestureListener(this));
	}

	/**
	 * Called by the {@link DpsWebViewClient} when a page has loaded and its scripts are injected.
	 */
	protected abstract void onPageFinished();

	/**
	 * Loads the view's content unless it is loaded already.
	 *
	 * @return Whether loading started.
	 */
	protected abstract boolean loadContent();

	/**
	 * @return Whether the page takes the touches on it.
	 */
	protected boolean isUserInteractionEnabled()
	{
		return true;
	}

	/**
	 * Makes the mediator the page's JavaScript API.
	 */
	protected void addJsApiMediator(JsApiMediator mediator)
	{
		addJavascriptInterface(mediator, JS_API_INTERFACE_NAME);
	}

	/**
	 * Sets the view up for an article's page: it reads the article's files, and when the article's
	 * content is trusted, reads them through file URLs too and has the reading JavaScript API.
	 */
	protected void setUpForArticle(boolean isTrustedContent)
	{
		getSettings().setAllowFileAccess(true);
		getSettings().setAllowFileAccessFromFileURLs(isTrustedContent);
		if (isTrustedContent)
		{
			addJsApiMediator(new ReadingApiMediator(this));
		}
	}

	/**
	 * From now on the web view pauses and resumes with the folio activity.
	 */
	protected void addActivityHandlers(ActivityLifecycleService activityLifecycleService)
	{
		activityLifecycleService.getActivityPausedSignal().add(_activityPausedHandler);
		activityLifecycleService.getActivityResumedSignal().add(_activityResumedHandler);
	}

	/**
	 * Undoes {@link #addActivityHandlers}.
	 */
	protected void removeActivityHandlers(ActivityLifecycleService activityLifecycleService)
	{
		activityLifecycleService.getActivityPausedSignal().remove(_activityPausedHandler);
		activityLifecycleService.getActivityResumedSignal().remove(_activityResumedHandler);
	}

	@Override
	public void onJSEvent(String eventType, int x, int y, int xDelta, int yDelta, boolean receivedByIframe)
	{
		if ("touchend".equals(eventType) || "touchcancel".equals(eventType))
		{
			_gestureTarget = GestureTarget.UNKNOWN;
		}
		else
		{
			_gestureTarget = receivedByIframe ? GestureTarget.WEBVIEW : GestureTarget.CENTRAL;
		}
		// Called on the JavaScript thread.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (getParent() != null)
				{
					getParent().requestDisallowInterceptTouchEvent(_gestureTarget == GestureTarget.WEBVIEW);
				}
			}
		});
	}

	@Override
	public boolean canScroll(int x, int y, int xDelta, int yDelta)
	{
		return (xDelta != 0 && canScrollHorizontally(-xDelta)) || (yDelta != 0 && canScrollVertically(-yDelta));
	}
}
