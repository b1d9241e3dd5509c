/*
 * Exposes methods that page scripts call through the JavaScript bridge. openInNewWindow routes a
 * URL by scheme: navto and goto go to the NavigationController on the UI thread, and file and HTTP
 * URIs go to its generic handler. Any other URI is offered to an external activity, with analytics
 * tagged by the overlay id. jsEvent and api15CanScroll forward touch data to the
 * JavascriptEventHandler given at construction, which must not be null.
 */
package com.ZALDEDEX.TRTSporDijital.webview;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.OverlayType;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.NavigationController;
import com.ZALDEDEX.TRTSporDijital.utils.ExternalIntentHandler;
import com.ZALDEDEX.TRTSporDijital.utils.UriUtils;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;
import com.google.common.base.Strings;

import javax.inject.Inject;

/**
 * <p/>
 * Make it possible to handle events and errors from JS.
 */
public class DpsWebViewJavascriptInterface {

    @Inject
    NavigationController _navigationController;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    ExternalIntentHandler _externalIntentHandler;

    private String _webOverlayId;
    private JavascriptEventHandler _handler;

    public DpsWebViewJavascriptInterface(JavascriptEventHandler handler, String webOverlayId) {
        // Injection runs before the null check, so the graph is consulted even when construction
        // then throws.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        if (handler == null) {
            throw new IllegalArgumentException("Handler cannot be null.");
        }
        _handler = handler;
        _webOverlayId = webOverlayId;
    }

    @JavascriptInterface
    public void openInNewWindow(String urlString) {
        // Null or empty strings are ignored without logging.
        if (!Strings.isNullOrEmpty(urlString)) {
            DpsLog.d(DpsLogCategory.WEBVIEW, "Attempt open in new window: %s", urlString);
            final Uri uri = Uri.parse(urlString);

            if ("navto".equalsIgnoreCase(uri.getScheme())) {
                // Bridge methods are called on a WebView background thread, so this navigation is
                // posted to the UI thread.
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _navigationController.handleNavToUri(uri);
                    }
                });
            } else if ("goto".equalsIgnoreCase(uri.getScheme())) {
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _navigationController.handleGoToUri(uri);
                    }
                });
            } else if (UriUtils.isFileUri(uri) || UriUtils.isHttpUri(uri)) {
                _navigationController.handleUri(uri, true);
            } else {
                // A false return means no activity took the URI, and that is logged as an error.
                if (!_externalIntentHandler.handleUriWithAnalytics(uri, _webOverlayId, OverlayType.WEBVIEW)) {
                    DpsLog.e(DpsLogCategory.WEBVIEW, "No available activity for %s", urlString);
                }
            }
        }
    }

    @JavascriptInterface
    public void jsEvent(String eventType, int xCoord, int yCoord, int xDelta, int yDelta, boolean eventReceivedByIframe) {
        DpsLog.d(DpsLogCategory.JS_BRIDGE, "received event! Type: [%s], Position: [%d, %d], consumed: %s", eventType, xCoord, yCoord, eventReceivedByIframe);
        // All event data, including the deltas, is forwarded unchanged; the log shows only the
        // type, position and iframe flag.
        _handler.onJSEvent(eventType, xCoord, yCoord, xDelta, yDelta, eventReceivedByIframe);
    }

    @JavascriptInterface
    public boolean api15CanScroll(int xCoord, int yCoord, int xDelta, int yDelta) {
        // The handler's answer goes back synchronously to the calling script as a boolean.
        return _handler.canScroll(xCoord, yCoord, xDelta, yDelta);
    }
}
