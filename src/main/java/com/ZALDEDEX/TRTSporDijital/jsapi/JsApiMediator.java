/*
 * Carries JSON messages between native services and a page script in a WebView. The script calls
 * out with one message or an array, and each message is routed by its event type.
 * BridgeInitialized records where the script object lives, the ready event activates every
 * registered service, and the actions event hands each action to the service named by its
 * destination. Services answer through sendJsonUpdate, and both directions end in sendToBridge,
 * which posts a javascript: URL load to the UI thread. Subclasses fill _services and name the two
 * event types.
 */
package com.ZALDEDEX.TRTSporDijital.jsapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.utils.Version;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsApiMediator
{
    public static int MESSAGE_CHUNK_SIZE = 1<<20;

    /**
     * Accepts only dotted identifier paths: "window.bridge" matches, but "a-b" and "x;y()" do not.
     * The value is pasted into a script URL, so this keeps it a plain property reference.
     */
    private static final Pattern BRIDGE_LOCATION_PATTERN =
        Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    private WebView                 _webView   = null;
    @Inject ThreadUtils             _threadUtils;

    protected Map<String, JsApiService> _services = new LinkedHashMap<>();
    private String                      _bridgeLocation   = null;
    private Version                     _apiVersion       = null;
    private String                      _apiId            = null;
    private Boolean                     _canSendPartialInput = null;

    public JsApiMediator(WebView webView)
    {
        _webView = webView;

        // Injection through the graph here also fills fields declared by subclasses, so their
        // constructors can use them right after super() returns.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    /**
     * Called by the page script. A JSON array is handled element by element, a single object
     * directly, and any other JSON value is ignored. A parse error or a missing field stops the
     * loop and logs the raw string, but elements already handled stay handled.
     */
    @JavascriptInterface
    public void out(String jsonMessage)
    {
        try
        {
            Object message = new JSONTokener(jsonMessage).nextValue();
            if ( message instanceof JSONArray )
            {
                JSONArray messages = (JSONArray) message;

                int len = messages.length();
                for ( int i=0; i<len; ++i )
                    processJson(messages.getJSONObject(i));
            }
            else if ( message instanceof JSONObject )
                processJson((JSONObject) message);
        }
        catch(JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, "Can't parse JSON data from bridge: %s", jsonMessage);
        }
    }

    public void sendJsonUpdate(JSONObject update, String path)
    {
        try
        {
            // Writes the path into the caller's object. A service broadcasting one update to
            // several mediators gets it overwritten with the same value each time.
            update.put("path", path);
            JSONArray messages = new JSONArray();
            messages.put(update);
            sendToBridge(messages, "_update");
        }
        catch(JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

    protected String getJsApiReadyEventType()   { return ""; }
    protected String getJsApiActionsEventType() { return ""; }

    private void initializeServices()
    {
        JSONArray messages = new JSONArray();
    
        for ( JsApiService jsApiService : _services.values() )
        {
            JSONObject message = jsApiService.activate(this);
            // A service whose init JSON failed returns null and is left out of the _initialize
            // batch.
            if ( message != null )
                messages.put(message);
        }

        sendToBridge(messages, "_initialize");
    }

    private void processJson(JSONObject message) throws JSONException
    {
        JSONObject event        = message.getJSONObject("event");
        String     eventType    = event.getString("type");

        if ( eventType.equals("BridgeInitialized") )
        {
            String bridgeLocation = event.getString("bridgeLocation");
            if ( BRIDGE_LOCATION_PATTERN.matcher(bridgeLocation).matches() )
                _bridgeLocation = bridgeLocation;
            else
                DpsLog.e(DpsLogCategory.JS_BRIDGE, "Invalid bridge location: %s", bridgeLocation);
        }
        else if ( eventType.equals(getJsApiReadyEventType()) )
        {
            _apiVersion = Version.fromString(event.getString("version"));
            _apiId = event.getString("id");
            DpsLog.v(DpsLogCategory.JS_BRIDGE, "%s: version: %s id: %s", getJsApiReadyEventType(), _apiVersion, _apiId);
            initializeServices();
        }
        else if ( eventType.equals(getJsApiActionsEventType()) )
        {
            JSONArray messages = event.getJSONArray("actions");

            int len = messages.length();
            for ( int i=0; i<len; ++i )
            {
                JsApiAction action = new JsApiAction(messages.getJSONObject(i));
                // Actions addressed to a name with no registered service are dropped without a
                // log.
                if ( _services.containsKey(action.getDestination()) )
                    _services.get(action.getDestination()).processAction(action);
            }
        }
    }

    private boolean canSendPartialInput()
    {
        if ( _canSendPartialInput == null )
            _canSendPartialInput = _apiVersion.compareTo(new Version(1,0)) > 0;
        return _canSendPartialInput;
    }

    private void sendToBridge(final JSONArray messages, final String method)
    {
        final String jsonString = messages.toString();

        if ( canSendPartialInput() && jsonString.length() > MESSAGE_CHUNK_SIZE )
        {
            // no chunking is done; the whole message is always sent at once
        }

        // The string is built on the calling thread, and the WebView, which must be used on the UI
        // thread, loads it there. For example, location "window.bridge" and method "_update" give
        // javascript:window.bridge.input([...],'_update').
        _threadUtils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                _webView.loadUrl(String.format(Locale.US,
                                               "javascript:%s.input(%s,'%s')",
                                               _bridgeLocation,
                                               jsonString,
                                               method));
            }
        });
    }

    public String getId() {
        // Id from the latest ready event, or null before one arrives.
        return _apiId;
    }
}
