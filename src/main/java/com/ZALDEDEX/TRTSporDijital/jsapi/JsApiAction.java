package com.ZALDEDEX.TRTSporDijital.jsapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One action the page sends in an actions event, shaped
 * {"action":"call","destination":"configurationService","data":{"method":"canOpenURL",...}}.
 */
public class JsApiAction
{
    /** "add" or "call". */
    public final String     action;
    /** The arguments of the action, such as "method" for a call. */
    public final JSONObject data;
    private final String    _destination;

    /**
     * Throws when "action", "destination" or "data" is missing.
     */
    public JsApiAction(JSONObject json) throws JSONException
    {
        action = json.getString("action");
        _destination = json.getString("destination");
        data = json.getJSONObject("data");
    }

    /**
     * The name of the service the action is for, as its getName() returns it.
     */
    public String getDestination()
    {
        return _destination;
    }
}
