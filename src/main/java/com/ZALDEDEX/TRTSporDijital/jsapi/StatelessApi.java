package com.ZALDEDEX.TRTSporDijital.jsapi;

import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the bridge services that have no state and handle no actions.
 */
public abstract class StatelessApi extends JsApiService
{
    /**
     * The init JSON carries only the path. It is null if building the JSON fails.
     */
    @Override
    protected JSONObject getInitJson()
    {
        JSONObject json;

        try
        {
            json = new JSONObject();
            json.put("path", getName());
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            json = null;
        }

        return json;
    }
}
