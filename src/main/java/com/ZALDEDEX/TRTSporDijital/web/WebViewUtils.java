/*
 * Applies one fixed set of WebView settings for the viewer: DOM storage, the database store and
 * JavaScript are all switched on. On debuggable builds running KitKat or later, remote content
 * debugging is turned on as well. The class holds no state and is shared as a singleton.
 */
package com.ZALDEDEX.TRTSporDijital.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WebViewUtils {

    @Inject
    public WebViewUtils() {
    }

    /**
     * Applies the configuration a WebView needs for use in the viewer.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void applyViewerConfig(WebView webView) {
        webView.getSettings().setDomStorageEnabled(true);
        // Before KitKat (API 19) the database path has to be set explicitly
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Uses a private app directory named webdb, created if it is absent, as the database
            // location.
            File webdb = webView.getContext().getDir("webdb", Context.MODE_PRIVATE);
            webView.getSettings().setDatabasePath(webdb.getPath());
        }
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // setWebContentsDebuggingEnabled is static, so this affects every WebView in the process,
        // not only the one passed in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
