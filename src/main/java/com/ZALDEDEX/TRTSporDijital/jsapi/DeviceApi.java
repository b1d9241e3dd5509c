/*
 * Publishes device and network facts to the page as "deviceService". getInitJson reports
 * identifiers, the OS, purchasing availability and the current connection. onActivate subscribes
 * to NetworkUtils' network-changed signal, so each later change is pushed through sendUpdate. The
 * init message carries the service path, while change updates carry only "networkType" and
 * "isOnline".
 */
package com.ZALDEDEX.TRTSporDijital.jsapi;

import android.net.NetworkInfo;
import android.os.Build;

import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.purchasing.PurchasingServiceFactory;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.utils.DeviceUtils;
import com.ZALDEDEX.TRTSporDijital.utils.NetworkType;
import com.ZALDEDEX.TRTSporDijital.utils.NetworkUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class DeviceApi extends JsApiService
{
    DeviceUtils _deviceUtils;
    NetworkUtils _networkUtils;
    PurchasingServiceFactory _purchasingServiceFactory;

    private Signal.Handler<NetworkInfo> _networkChangeHandler = null;

    @Inject
    DeviceApi(
            DeviceUtils deviceUtils,
            NetworkUtils networkUtils,
            PurchasingServiceFactory purchasingServiceFactory)
    {
        _deviceUtils = deviceUtils;
        _networkUtils = networkUtils;
        _purchasingServiceFactory = purchasingServiceFactory;
    }

    @Override
    public String getName() {return "deviceService"; }

    @Override
    protected JSONObject getInitJson()
    {
        JSONObject json;

        try
        {
            json = new JSONObject();
            JSONObject update = new JSONObject();
            json.put("path", getName());

            update.put("deviceId", _deviceUtils.getDeviceId());
            update.put("os", "Android " + Build.VERSION.RELEASE);
            update.put("deviceName", _deviceUtils.getDeviceName());
            // Purchasing counts as enabled whenever the factory returns any purchasing service; a
            // null result means disabled.
            update.put("isPurchasingEnabled", _purchasingServiceFactory.getPurchasingService() != null);
            update.put("isOnline", _networkUtils.isOnline());
            update.put("networkType", NetworkType.getNetworkType(_networkUtils.getNetworkInfo()).toString());
            // omnitureVisitorId reuses the device ID, so both fields always hold the same value.
            update.put("omnitureVisitorId", _deviceUtils.getDeviceId());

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
    public JSONObject onActivate()
    {
        // When there is an Connectivity signal from our network utils
        // Send the updated network state to the web layer
        _networkChangeHandler = new Signal.Handler<NetworkInfo>()
        {
            @Override
            public void onDispatch(NetworkInfo response)
            {
                JSONObject json = new JSONObject();
                JSONObject update = new JSONObject();
                // A null or disconnected NetworkInfo is reported as isOnline false with
                // NetworkType.UNKNOWN, so the page never sees the type of a connection that is
                // down.
                boolean connected = response != null && response.isConnected();

                try
                {
                    update.put("networkType", connected ?
                            NetworkType.getNetworkType(response).toString() :
                            NetworkType.UNKNOWN.toString());
                    update.put("isOnline", connected);
                    json.put("update", update);
                }
                catch (JSONException e)
                {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }

                // The update is sent even after a JSONException, so the page may receive an empty
                // or partial update.
                sendUpdate(json);
            }
        };

        // The handler is registered before delegating to the base onActivate, so changes
        // dispatched from then on are forwarded.
        _networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);

        return super.onActivate();
    }
}
