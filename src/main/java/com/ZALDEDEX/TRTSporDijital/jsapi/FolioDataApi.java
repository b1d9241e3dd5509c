package com.ZALDEDEX.TRTSporDijital.jsapi;

import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge service named "folioDataService", offered to reading pages
 * only. It has no state and handles no actions.
 */
public class FolioDataApi extends JsApiService
{
    @Inject
    public FolioDataApi()
    {
    }

    @Override
    public String getName()
    {
        return "folioDataService";
    }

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
