/*
 * Native end of the JavaScript bridge's "analyticsService". call reads a method name and an event
 * object from each action and forwards purchase-start, purchase-complete or custom events to the
 * injected TrackerService, filling its long argument list from the event's variables. getInitJson
 * only announces the service path. getCustomEventType maps the ten custom event names onto their
 * event types. Unsupported methods and malformed JSON end in a log entry rather than an exception.
 */
package com.ZALDEDEX.TRTSporDijital.jsapi;

import com.ZALDEDEX.TRTSporDijital.analytics.PurchaseType;
import com.ZALDEDEX.TRTSporDijital.analytics.TrackEventType;
import com.ZALDEDEX.TRTSporDijital.analytics.TrackerService;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AnalyticsApi extends JsApiService
{
    TrackerService _trackerService;

    @Inject
    AnalyticsApi(TrackerService trackerService)
    {
        _trackerService = trackerService;
    }

    @Override
    public String getName()
    {
        return "analyticsService";
    }


    @Override
    protected JSONObject getInitJson()
    {

        JSONObject json;

        try
        {
            json = new JSONObject();

            // The init message carries only {"path":"analyticsService"} and no update object,
            // unlike the other bridge services here.
            json.put("path", getName());

        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // On a JSON failure this returns null instead of a partially built object.
            json = null;
        }

        return json;
    }

    @Override
    protected void call(JsApiAction jsAction)
    {
        // Parse out what method we are calling, then call that method with its variables

        try
        {
            // getString and getJSONObject throw JSONException when a key is missing. An action
            // without "method", "event" or "event.variables" is therefore dropped by the catch
            // below and nothing is tracked, even for a method that would not read variables.
            String method = jsAction.data.getString("method");
            JSONObject params = jsAction.data.getJSONObject("event");
            JSONObject variables = params.getJSONObject("variables");

            // Purchase start and complete share one call shape. Start passes an empty string in
            // the sixth position, where completion passes purchasePrice; both pass an empty fourth
            // argument and two nulls.
            if (method.equals("trackPurchaseStart"))
            {
                // optString yields "" for absent keys, so missing variables reach the tracker as
                // empty strings, not null.
                _trackerService.trackFolioPurchaseExtra(TrackEventType.FOLIO_PURCHASE_START,
                        PurchaseType.fromString(variables.optString("entitlementCategory")),
                        variables.optString("productId"),
                        "",
                        variables.optString("folioManifestId"),
                        "",
                        null,
                        null,
                        variables.optString("screenId"),
                        variables.optString("stackId"),
                        variables.optString("stackTitle"),
                        variables.optString("customVariable1"),
                        variables.optString("customVariable2"),
                        variables.optString("customVariable3"),
                        variables.optString("customVariable4"),
                        variables.optString("customVariable5"),
                        variables.optString("customVariable6"),
                        variables.optString("customVariable7"),
                        variables.optString("customVariable8"),
                        variables.optString("customVariable9"),
                        variables.optString("customVariable10"));
            }
            else if (method.equals("trackPurchaseComplete"))
            {
                _trackerService.trackFolioPurchaseExtra(TrackEventType.FOLIO_PURCHASE_COMPLETE,
                        PurchaseType.fromString(variables.optString("entitlementCategory")),
                        variables.optString("productId"),
                        "",
                        variables.optString("folioManifestId"),
                        variables.optString("purchasePrice"),
                        null,
                        null,
                        variables.optString("screenId"),
                        variables.optString("stackId"),
                        variables.optString("stackTitle"),
                        variables.optString("customVariable1"),
                        variables.optString("customVariable2"),
                        variables.optString("customVariable3"),
                        variables.optString("customVariable4"),
                        variables.optString("customVariable5"),
                        variables.optString("customVariable6"),
                        variables.optString("customVariable7"),
                        variables.optString("customVariable8"),
                        variables.optString("customVariable9"),
                        variables.optString("customVariable10"));
            }
            else if (method.equals("trackCustomEvent"))
            {
                // The custom event name is read from the event object itself, not from variables.
                // For example,
                // {"method":"trackCustomEvent","event":{"analyticsEvent":"customEvent3","variables":{}}}
                // resolves to CUSTOM_EVENT3 and is tracked with all-empty variables.
                TrackEventType eventType = getCustomEventType(params.optString("analyticsEvent"));
                // A name outside customEvent1 to customEvent10 maps to null, and the event is
                // skipped without any warning being logged.
                if (eventType != null)
                {
                    _trackerService.trackCustom(eventType,
                            variables.optString("productId"),
                            variables.optString("folioManifestId"),
                            variables.optString("purchasePrice"),
                            variables.optString("screenId"),
                            variables.optString("stackId"),
                            variables.optString("stackTitle"),
                            variables.optString("customVariable1"),
                            variables.optString("customVariable2"),
                            variables.optString("customVariable3"),
                            variables.optString("customVariable4"),
                            variables.optString("customVariable5"),
                            variables.optString("customVariable6"),
                            variables.optString("customVariable7"),
                            variables.optString("customVariable8"),
                            variables.optString("customVariable9"),
                            variables.optString("customVariable10"));
                }
            }
            else
            {
                // Unknown method names are only logged; nothing is sent back to the page.
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        }
        catch (JSONException e)
        {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    /**
     * Matches exactly and case-sensitively, mapping "customEvent1" through "customEvent10" onto
     * CUSTOM_EVENT1 through CUSTOM_EVENT10. Null or any other string, such as "CustomEvent1" or
     * "customEvent11", returns null.
     */
    private TrackEventType getCustomEventType(String customEvent)
    {
        TrackEventType returnTrackingEvent = null;

        if (customEvent == null)
        {
            return returnTrackingEvent;
        }


        if (customEvent.equals("customEvent1"))
        {
            returnTrackingEvent = TrackEventType.CUSTOM_EVENT1;
        }
        else if (customEvent.equals("customEvent2"))
        {
            returnTrackingEvent = TrackEventType.CUSTOM_EVENT2;
        }
        else if (customEvent.equals("customEvent3"))
        {
            returnTrackingEvent = TrackEventType.CUSTOM_EVENT3;
        }
        else if (customEvent.equals("customEvent4"))
        {
            returnTrackingEvent = TrackEventType.CUSTOM_EVENT4;
        }
        else if (customEvent.equals("customEvent5"))
        {
            returnTrackingEvent = TrackEventType.CUSTOM_EVENT5;
        }
        else if (customEvent.equals("customEvent6"))
        {
            returnTrackingEvent = TrackEventType.CUSTOM_EVENT6;
        }
        else if (customEvent.equals("customEvent7"))
        {
            returnTrackingEvent = TrackEventType.CUSTOM_EVENT7;
        }
        else if (customEvent.equals("customEvent8"))
        {
            returnTrackingEvent = TrackEventType.CUSTOM_EVENT8;
        }
        else if (customEvent.equals("customEvent9"))
        {
            returnTrackingEvent = TrackEventType.CUSTOM_EVENT9;
        }
        else if (customEvent.equals("customEvent10"))
        {
            returnTrackingEvent = TrackEventType.CUSTOM_EVENT10;
        }

        return returnTrackingEvent;
    }

}
