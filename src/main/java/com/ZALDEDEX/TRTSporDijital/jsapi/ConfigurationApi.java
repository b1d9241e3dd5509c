/*
 * Serves "configurationService" on the JavaScript bridge. getInitJson reports the application ID,
 * the marketing version and the viewer version. call answers canOpenURL queries by asking the
 * ExternalIntentHandler whether the URL's Uri can be handled, then replies through sendUpdate with
 * the caller's callbackId.
 */
package com.ZALDEDEX.TRTSporDijital.jsapi;

import android.net.Uri;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.utils.DeviceUtils;
import com.ZALDEDEX.TRTSporDijital.utils.ExternalIntentHandler;
import com.google.common.base.Strings;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationApi extends JsApiService
{
    private DeviceUtils _deviceUtils;
    private ExternalIntentHandler _externalIntentHandler;

    @Inject
    public ConfigurationApi(DeviceUtils deviceUtils,
                            ExternalIntentHandler externalIntentHandler)
    {
        _deviceUtils = deviceUtils;
        _externalIntentHandler = externalIntentHandler;
    }

    @Override
    public String getName()
    {
        return "configurationService";
    }

    @Override
    protected JSONObject getInitJson()
    {
        JSONObject json;

        try
        {
            json = new JSONObject();
            JSONObject update = new JSONObject();

            json.put("path", getName());

            update.put("applicationID", _deviceUtils.getApplicationId());
            update.put("applicationVersion", _deviceUtils.getMarketingVersion());
            // The viewer version comes from MainApplication.VIEWER_VERSION, separate from the
            // app's own marketing version above.
            update.put("adobeApplicationVersion", MainApplication.VIEWER_VERSION.toString());
            json.put("update", update);
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            json = null;
        }

        return json;
    }

    @Override
    protected void call(JsApiAction jsAction)
    {
        try
        {
            String method = jsAction.data.getString("method");
            if (method.equals("canOpenURL"))
            {
                // getString requires both keys; a missing one throws and is logged by the catch,
                // so the page gets no reply.
                String url = jsAction.data.getString("url");
                String callbackId = jsAction.data.getString("callbackId");
                // An empty url or callbackId also gets no reply at all, rather than a false
                // answer.
                if (!Strings.isNullOrEmpty(url) && !Strings.isNullOrEmpty(callbackId))
                {
                    JSONObject json = new JSONObject();
                    JSONObject update = new JSONObject();

                    // The reply carries the callbackId but no "path", for example
                    // {"update":{"callbackId":"7","urlCanBeOpened":true}}.
                    update.put("callbackId", callbackId);
                    update.put("urlCanBeOpened", canUrlBeOpened(url));
                    json.put("update", update);

                    sendUpdate(json);
                }
            }
            else
            {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        }
        catch (JSONException e)
        {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    /**
     * Any exception from parsing or from the handler is swallowed and reported as false, so an
     * unparseable URL and an unhandled one look the same to the page.
     */
    private boolean canUrlBeOpened(String url)
    {
        // This uses the external intent handler to try to find if anything exists that can handle the url

        boolean urlCanBeOpened = false;

        try
        {
            Uri uri = Uri.parse(url);
            urlCanBeOpened = _externalIntentHandler.canHandleUri(uri);
        }
        catch (Exception e)
        {
            // Do nothing
        }

        return urlCanBeOpened;
    }
}
