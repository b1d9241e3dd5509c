package com.ZALDEDEX.TRTSporDijital.content.overlays.web;

import android.content.Context;
import android.view.View;

import com.ZALDEDEX.TRTSporDijital.analytics.overlays.OverlayTracker;
import com.ZALDEDEX.TRTSporDijital.content.delegates.ContentLifecycleDelegate;
import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle;
import com.ZALDEDEX.TRTSporDijital.content.overlays.IOverlayDataStore;
import com.ZALDEDEX.TRTSporDijital.content.overlays.IOverlayView;
import com.ZALDEDEX.TRTSporDijital.content.overlays.OverlayLifecycleDelegate;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.WebviewOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.OverlayType;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.ActivityLifecycleService;
import com.ZALDEDEX.TRTSporDijital.webview.DpsAbstractWebView;

/**
 * A web view overlay: loads its page from near on and shows it once it has loaded, with the reading
 * JavaScript API when the article's content is trusted. One that starts hidden loads and shows its
 * page when the reader taps its place, and stays open (kept in the overlay data store). The web
 * view pauses while the folio activity is paused.
 */
public class WebOverlayView extends DpsAbstractWebView implements IOverlayView
{
    /** Visibility blocker while the page has not loaded. */
    private static final Object LOADING = new Object();
    /** Visibility blocker while the overlay is hidden, until the reader taps it. */
    private static final Object HIDDEN = new Object();

    private final Article _article;
    private final WebviewOverlay _overlay;
    private final IOverlayDataStore _dataStore;
    private final ActivityLifecycleService _activityLifecycleService;
    private final OverlayTracker _tracker;
    private final OverlayLifecycleDelegate _lifecycleDelegate;
    private boolean _opened;
    private boolean _contentLoaded = false;

    public WebOverlayView(Context context, Article article, WebviewOverlay overlay, IOverlayDataStore dataStore,
                          ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory)
    {
        super(context, overlay.id);
        _article = article;
        _overlay = overlay;
        _dataStore = dataStore;
        _activityLifecycleService = activityLifecycleService;
        _tracker = new OverlayTracker(article, overlay, OverlayType.WEBVIEW);
        setContentDescription(overlay.contentDescriptionForAutomation);

        setUpForArticle(article.isTrustedContent());

        _lifecycleDelegate = new OverlayLifecycleDelegate(this, null, signalFactory)
        {
            @Override
            protected void onStateChanged()
            {
                if (!shouldLoad())
                {
                    unload();
                }
                else if (_opened)
                {
                    load();
                }
            }
        };
        _opened = !overlay.startHidden || Boolean.TRUE.equals(dataStore.getData(article, overlay.id));
        if (!_opened)
        {
            _lifecycleDelegate.addVisibilityBlocker(HIDDEN);
        }
        // Its place on the page shows at once; the page shows once it has loaded.
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
    }

    public OverlayTracker getTracker()
    {
        return _tracker;
    }

    public WebviewOverlay getFolioOverlay()
    {
        return _overlay;
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public ContentLifecycleDelegate getLifecycleDelegate()
    {
        return _lifecycleDelegate;
    }

    @Override
    public Overlay getData()
    {
        return _overlay;
    }

    @Override
    public Article getArticle()
    {
        return _article;
    }

    /**
     * Opens the overlay when it is hidden (the reader tapped it), and loads its page.
     */
    @Override
    protected boolean loadContent()
    {
        if (!_opened)
        {
            _opened = true;
            _dataStore.setData(_article, _overlay.id, Boolean.TRUE);
            _lifecycleDelegate.removeVisibilityBlocker(HIDDEN);
        }
        return load();
    }

    @Override
    protected void onPageFinished()
    {
        _lifecycleDelegate.removeVisibilityBlocker(LOADING);
    }

    /**
     * @return Whether loading started.
     */
    private boolean load()
    {
        if (_contentLoaded)
        {
            return false;
        }
        _contentLoaded = true;
        _lifecycleDelegate.addVisibilityBlocker(LOADING);
        addActivityHandlers(_activityLifecycleService);
        DpsLog.d(DpsLogCategory.WEBVIEW, "WebOverlayView loads %s", _overlay.uri);
        loadUrl(_overlay.uri.toString());
        return true;
    }

    private void unload()
    {
        if (_contentLoaded)
        {
            _contentLoaded = false;
            removeActivityHandlers(_activityLifecycleService);
            loadUrl("about:blank");
        }
    }
}
