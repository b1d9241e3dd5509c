package com.ZALDEDEX.TRTSporDijital.jsapi;

import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.model.PropertyChange;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for services that show folios to the page. It turns a folio into JSON and, for each
 * folio hooked with addFolioSignals, sends the folio's JSON again through sendFolioUpdate when it
 * changes.
 */
public abstract class FolioApiService extends JsApiService
{
    private Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = null;

    /**
     * Sends the changed folio's JSON to the page, under the path that subclass gives the folio.
     */
    protected abstract void sendFolioUpdate(JSONObject update, Folio folio) throws JSONException;

    /**
     * Creates the folio change handler. Subclasses call it before hooking any folio.
     */
    protected void init()
    {
        _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>()
        {
            @Override
            public void onDispatch(List<PropertyChange<Folio>> changes)
            {
                Folio folio = changes.get(0).getSource();
                try
                {
                    sendFolioUpdate(getFolioJson(folio), folio);
                }
                catch (JSONException e)
                {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };
    }

    /**
     * A null folio is ignored.
     */
    protected void addFolioSignals(Folio folio)
    {
        if (folio != null)
            folio.getChangedSignal().add(_folioChangedHandler);
    }

    /**
     * A null folio is ignored.
     */
    protected void removeFolioSignals(Folio folio)
    {
        if (folio != null)
            folio.getChangedSignal().remove(_folioChangedHandler);
    }

    /**
     * Shape: {"id", "productId", "title", "folioNumber", "publicationDate" (milliseconds since
     * 1970), "isFree", "price", "entitlementType", "isViewable"}. Keys whose value is null are left
     * out.
     */
    protected JSONObject getFolioJson(Folio folio) throws JSONException
    {
        JSONObject json = new JSONObject();
        Date date = folio.getDate();

        json.put("id", folio.getId());
        json.put("productId", folio.getProductId());
        json.put("title", folio.getMagazineTitle());
        json.put("folioNumber", folio.getFolioNumber());
        json.put("publicationDate", date == null ? null : date.getTime());
        json.put("isFree", folio.isFree());
        json.put("price", folio.getPrice());
        json.put("entitlementType", folio.getEntitlementType());
        json.put("isViewable", folio.isViewable());

        return json;
    }
}
