/*
 * JavaScript bridge service named "settingsService" that reports whether analytics tracking is
 * enabled and lets page script open the native settings screen. getInitJson builds the starting
 * state from the tracker, onActivate subscribes to the tracker's enabled signal so later changes
 * are pushed to script through sendUpdate, and call handles requests coming from script.
 */
package com.ZALDEDEX.TRTSporDijital.jsapi;

import android.app.Activity;
import android.content.Intent;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.analytics.TrackerService;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.library.settings.SettingsActivity;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsApi extends JsApiService {

    private TrackerService _trackerService;
    private Signal.Handler<Boolean> _changeHandler = null;

    @Inject
    public SettingsApi(TrackerService trackerService) {
        _trackerService = trackerService;
    }

    @Override
    public String getName() {
        return "settingsService";
    }

    /**
     * Builds {"path":"settingsService","update":{"analytics":{"update":{"isEnabled":<tracker
     * state>,"isSupported":true}}}}; if any put throws, the error is logged and null is returned
     * instead of a partial object.
     */
    @Override
    protected JSONObject getInitJson() {
        JSONObject initJson = null;
        JSONObject pathJson = null;
        JSONObject analyticsJson = null;
        JSONObject updateJson = null;
        try {
            initJson = new JSONObject();
            pathJson = new JSONObject();
            initJson.put("path", getName());

            // add an analytics key with the current tracker enable status
            analyticsJson = new JSONObject();
            analyticsJson.put("isEnabled", _trackerService.getTrackerEnabled());
            analyticsJson.put("isSupported", true);

            updateJson = new JSONObject();
            updateJson.put("update", analyticsJson);

            pathJson.put("analytics", updateJson);
            initJson.put("update", pathJson);

        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            initJson = null;
        }
        return initJson;
    }

    @Override
    protected void call(JsApiAction action)
    {
        try
        {
            // A missing "method" key throws JSONException, which is only logged; any other method
            // name is logged as unsupported and ignored.
            if (action.data.getString("method").equals("displaySettingsDialog")) {
                Activity activity = MainApplication.getCurrentActivity();
                Intent intent = new Intent(activity, SettingsActivity.class);
                // REORDER_TO_FRONT brings an already running SettingsActivity to the front instead
                // of stacking a second copy; request code 0 is passed with startActivityForResult.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivityForResult(intent, 0);
            }
            else
            {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        }
        catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    @Override
    public JSONObject onActivate() {
        // Each dispatch sends {"path":"settingsService","update":{"isEnabled":value}} under the
        // "analytics" key, so script sees the new tracker state without asking again.
        _changeHandler = new Signal.Handler<Boolean>() {
            @Override
            public void onDispatch(Boolean isEnabled) {
                JSONObject updateJson = new JSONObject();
                JSONObject pathJson = new JSONObject();
                try {
                    updateJson.put("path", getName());
                    pathJson.put("isEnabled", isEnabled);
                    updateJson.put("update", pathJson);
                    sendUpdate(updateJson, "analytics");
                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };
        // Registered before super.onActivate() runs, so changes after activation reach the
        // handler.
        _trackerService.getTrackerEnabledSignal().add(_changeHandler);
        return super.onActivate();
    }
}
