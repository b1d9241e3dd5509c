/*
 * Decides how touches on a DpsAbstractWebView are handled. A press starts analytics tracking for
 * web overlays. The press is then accepted or refused according to whether the visible view allows
 * user interaction. A confirmed tap on a hidden view asks it to load its content and, for a web
 * overlay with an HTTP URI, records a URL click. Scroll vectors pass through unchanged. The
 * TrackerService is injected from the application graph in the constructor.
 */
package com.ZALDEDEX.TRTSporDijital.webview;

import android.view.MotionEvent;
import android.view.View;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.analytics.TrackerService;
import com.ZALDEDEX.TRTSporDijital.analytics.UrlDestination;
import com.ZALDEDEX.TRTSporDijital.content.overlays.web.WebOverlayView;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.WebviewOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.OverlayType;
import com.ZALDEDEX.TRTSporDijital.folioview.gesture.OnGestureListener;
import com.ZALDEDEX.TRTSporDijital.utils.UriUtils;

import javax.inject.Inject;

public class DpsWebViewGestureListener extends OnGestureListener.SimpleOnGestureListener {

    @Inject
    TrackerService _trackerService;

    private final DpsAbstractWebView _dpsWebView;

    DpsWebViewGestureListener(DpsAbstractWebView dpsWebView) {
        _dpsWebView = dpsWebView;
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // trackStart runs on every press on a web overlay, whether or not the view is visible.
        if (_dpsWebView instanceof WebOverlayView) {
            // Analytics
            ((WebOverlayView) _dpsWebView).getTracker().trackStart(false);
        }
        // A hidden view always claims the press; onSingleTapConfirmed acts only on hidden views.
        boolean result = true;
        //We process touches only if the overlay is visible
        if (View.VISIBLE == _dpsWebView.getVisibility()) {
            result = _dpsWebView.isUserInteractionEnabled();
        }
        return result;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean result = false;

        // Taps on a visible view return false and are not consumed here.
        if (View.VISIBLE != _dpsWebView.getVisibility()) {
            // The click is tracked only when loadContent() returns true and the view is a web
            // overlay.
            if (_dpsWebView.loadContent() && _dpsWebView instanceof WebOverlayView) {
                WebviewOverlay folioOverlay = ((WebOverlayView) _dpsWebView).getFolioOverlay();
                if (UriUtils.isHttpUri(folioOverlay.uri)) {
                    _trackerService.trackURLClicks(folioOverlay.uri.toString(),
                            UrlDestination.IN_WEB_VIEWER, folioOverlay.id, OverlayType.WEBVIEW);
                }
            }
            result = true;
        }

        return result;
    }

    @Override
    public OnGestureListener.Vector2D allowScroll(OnGestureListener.Vector2D vector2D) {
        DpsLog.d(DpsLogCategory.WEBVIEW, "WebOverlayView allowScroll [%d, %d]", vector2D.x, vector2D.y);
        // The vector is returned as given, so this listener never restricts scrolling.
        return vector2D;
    }

}
