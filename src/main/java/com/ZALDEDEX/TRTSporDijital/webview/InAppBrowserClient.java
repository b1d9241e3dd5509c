/*
 * Loads every overridden URL in the same WebView and reports the navigation as handled.
 */
package com.ZALDEDEX.TRTSporDijital.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InAppBrowserClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
