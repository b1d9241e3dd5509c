/*
 * Routes a WebView's JavaScript console output into the app log and decides whether alert dialogs
 * appear. Each console message maps by level to an error, info, warning or debug entry that
 * carries its source and line. Alerts are always logged. They are then confirmed silently unless
 * setJsAlertsEnabled(true) was called beforehand. Database quota requests are granted at twice the
 * estimated size.
 */
package com.ZALDEDEX.TRTSporDijital.web;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;

/**
 * <p/>
 * Makes it possible to access JavaScript console logging, as well as alerts
 */
public class DpsWebChromeClient extends WebChromeClient {

    /**
     * Off by default, so alerts are suppressed until a caller opts in.
     */
    private boolean _jsAlertsEnabled = false;

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {

        // TIP and DEBUG levels fall through to the last branch and are logged at debug level.
        if (ConsoleMessage.MessageLevel.ERROR.equals(message.messageLevel())) {
            DpsLog.e(DpsLogCategory.WEBVIEW, "%s\n    at %s:%s", message.message(), message.sourceId(), message.lineNumber());
        } else if (ConsoleMessage.MessageLevel.LOG.equals(message.messageLevel())) {
            DpsLog.i(DpsLogCategory.WEBVIEW, "%s\n    at %s:%s", message.message(), message.sourceId(), message.lineNumber());
        } else if (ConsoleMessage.MessageLevel.WARNING.equals(message.messageLevel())) {
            DpsLog.w(DpsLogCategory.WEBVIEW, "%s\n    at %s:%s", message.message(), message.sourceId(), message.lineNumber());
        } else {
            DpsLog.d(DpsLogCategory.WEBVIEW, "%s\n    at %s:%s", message.message(), message.sourceId(), message.lineNumber());
        }

        // Returning true marks the message as handled, so the WebView does not print it again
        // itself.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        DpsLog.i(DpsLogCategory.JS_BRIDGE, "Message from JS: \"%s\"", message);

        // Confirming the result resolves the page's pending alert() call without showing a dialog,
        // and returning true stops the WebView from showing its own.
        if (!_jsAlertsEnabled) {
            result.confirm();
            return true;
        }

        // With alerts enabled, returning false lets the WebView's default dialog handling run.
        return false;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                        long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // For example, an estimate of 5 MB is granted a 10 MB quota; the current and total quotas
        // are not consulted.
        quotaUpdater.updateQuota(estimatedSize * 2);
    }

    public void setJsAlertsEnabled(boolean enabled) {
        _jsAlertsEnabled = enabled;
    }
}
