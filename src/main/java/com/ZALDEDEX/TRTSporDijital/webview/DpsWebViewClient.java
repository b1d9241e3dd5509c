/*
 * Controls navigation and script injection for the app's WebViews. Link loads are screened:
 * unresolvable URIs are blocked, the navto and goto schemes go to the NavigationController, and
 * everything else loads normally. When a real page starts loading it gets an early bridge script.
 * When it finishes it gets the main bridge script plus two helper scripts read from the app
 * assets, and then the hosting DpsAbstractWebView is notified, so the view passed in must be of
 * that type. The injected fields come from the application graph in the constructor.
 */
package com.ZALDEDEX.TRTSporDijital.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.NavigationController;
import com.ZALDEDEX.TRTSporDijital.utils.NetworkUtils;
import com.ZALDEDEX.TRTSporDijital.utils.UriUtils;
import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.Closer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.inject.Inject;

/**
 * <p/>
 * Makes it possible to inject web content and listen to load events.
 */
public class DpsWebViewClient extends WebViewClient {

    @Inject
    NetworkUtils _networkUtils;
    @Inject
    NavigationController _navigationController;

    public DpsWebViewClient() {
        ((MainApplication) MainApplication.getAppContext()).getApplicationGraph().inject(this);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
        // Starts as true, so only the final branch lets the WebView load the URL itself; navto and
        // goto links are also kept out of the WebView.
        boolean shouldOverride = true;
        Uri uri = Uri.parse(urlString);

        if (!UriUtils.isResolvableUri(uri, _networkUtils)) {
            // Unresolvable urls are kept from loading in the WebView
            DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading TRUE for: %s", urlString);
        } else if ("navto".equalsIgnoreCase(uri.getScheme())) {
            // The scheme match ignores case, so a link written NavTo: also takes this path.
            _navigationController.handleNavToUri(uri);
        } else if ("goto".equalsIgnoreCase(uri.getScheme())) {
            _navigationController.handleGoToUri(uri);
        } else {
            DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading FALSE for: %s", urlString);
            shouldOverride = false;
        }

        return shouldOverride;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DpsLog.e(DpsLogCategory.WEBVIEW, "Received Error [\"%d: %s\"] for url: %s", errorCode, description, failingUrl);
        // Calling the base class after logging keeps the WebView's default error handling.
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // about:blank loads are skipped, so no scripts are injected into an empty page.
        if (!url.equals("about:blank")) {
            DpsLog.d(DpsLogCategory.WEBVIEW, "onPageStarted for url: %s", url);
            // Injected at page start, ahead of the main bridge script that onPageFinished adds.
            injectJavascript(view, readFile(view, "webview/adobe_event_bridge_early.js"));
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        DpsLog.d(DpsLogCategory.WEBVIEW, "onPageFinished for url: %s", url);
        // Every finished URL is logged, but only real pages receive scripts.
        if (!url.equals("about:blank")) {
            // True only below Jelly Bean (API 16), that is on API 15 and lower.
            boolean isApi15 = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                isApi15 = false;
            }
            String staticJS = readFile(view, "webview/adobe_event_bridge.js");
            // Every occurrence of the placeholder becomes the literal true or false; on API 19,
            // for example, the script receives false.
            String valuesAddedJS = staticJS.replace("VALUE_FROM_JAVA__IS_API_15", Boolean.toString(isApi15));
            injectJavascript(view, valuesAddedJS);
            // The helper scripts go in after the bridge script, in this fixed order.
            injectJavascript(view,readFile(view, "webview/adobedps_walk_dom_elements.js"));
            injectJavascript(view,readFile(view, "webview/adobedps_new_windows.js"));
            ((DpsAbstractWebView)view).onPageFinished();
        }


    }

    @SuppressLint("NewApi")
    private void injectJavascript(final WebView view, final String js) {
        // Below KitKat the script runs by loading a javascript: URL; from KitKat on,
        // evaluateJavascript runs it directly with no result callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.loadUrl("javascript:" + js);
        } else {
            view.evaluateJavascript(js, null);
        }
    }

    private String readFile(WebView webView, String path) {
        // The Closer closes the registered asset stream in the finally block whether reading
        // succeeds or fails, and the reader wraps that same stream.
        Closer closer = Closer.create();

        try {
            InputStream inputStream = closer.register(webView.getContext().getAssets().open(path));
            Reader reader = new InputStreamReader(inputStream, Charsets.UTF_8);

            // Reads the entire asset, decoded as UTF-8.
            return CharStreams.toString(reader);
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.WEBVIEW, e, "Cannot read %s", path);
            // On a read failure the error is logged and null is returned to the caller.
            return null;
        } finally {
            try {
                closer.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }

}
