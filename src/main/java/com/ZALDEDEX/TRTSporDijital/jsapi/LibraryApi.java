/*
 * Mirrors the library's folio collection to the page under the name "libraryService". On first
 * activation it creates its two handlers, subscribes them to the folio map's add and remove
 * signals, hooks each existing folio and returns the whole list as init JSON. After that,
 * additions and removals are pushed as "add" and "remove" updates at folioMap, and changes to one
 * folio go to folioMap['id'].
 */
package com.ZALDEDEX.TRTSporDijital.jsapi;

import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.collection.SignalingMap;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class LibraryApi extends FolioApiService
{
    private Signal.Handler<List<Folio>>    _folioRemovedHandler = null;
    private Signal.Handler<List<Folio>>    _folioAddedHandler   = null;
    private LibraryModel                   _libraryModel        = null;

    @Inject LibraryApi(LibraryModel libraryModel)
    {
        _libraryModel = libraryModel;
    }

    @Override
    public String getName()
    {
        return "libraryService";
    }
    
    @Override
    public JSONObject onActivate()
    {
        // Must run before the subscriptions below, because the handler fields stay null until init
        // creates them.
        init();

        SignalingMap<String, Folio> folios = _libraryModel.getFolios();

        if (folios != null) {
            folios.getAddSignal().add(_folioAddedHandler);
            folios.getRemoveSignal().add(_folioRemovedHandler);

            for (Folio folio : folios.values()) {
                addFolioSignals(folio);
            }
        }

        // Ends in getInitJson through the base class, so the first mediator also gets the full
        // folio list.
        return super.onActivate();
    }

    /**
     * Produces {"path":"libraryService","update":{"folioMap":[...]}}. On a JSON error it returns
     * null, and the mediator leaves it out of its _initialize batch.
     */
    protected JSONObject getInitJson()
    {
        JSONObject initObj = null;
        try
        {
            initObj = new JSONObject();

            initObj.put("path", getName());

            JSONObject updateJson = new JSONObject();
            JSONArray foliosJson = new JSONArray();

            Map<String, Folio> folioMap = _libraryModel.getFolios().clone();
            if (folioMap != null) {
                for (Folio folio : folioMap.values())
                    foliosJson.put(getFolioJson(folio));
            }
            updateJson.put("folioMap", foliosJson);

            initObj.put("update", updateJson);
        }
        catch(JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            initObj = null;
        }

        return initObj;
    }

    /**
     * Runs the base init first, then replaces both handler fields with new instances.
     */
    protected void init()
    {
        super.init();

        _folioAddedHandler = new Signal.Handler<List<Folio>>()
        {
            @Override
            public void onDispatch(List<Folio> addedFolios)
            {
                LibraryApi.this.onFolioAdded(addedFolios);
            }
        };

        _folioRemovedHandler = new Signal.Handler<List<Folio>>()
        {
            @Override
            public void onDispatch(List<Folio> removedFolios)
            {
                LibraryApi.this.onFolioRemoved(removedFolios);
            }
        };
    }

    protected void sendFolioUpdate(JSONObject update, Folio folio) throws JSONException
    {
        JSONObject folioUpdateJson = new JSONObject();
        folioUpdateJson.put("update", update);

        // For folio id "abc" the path is folioMap['abc']. sendUpdate then prefixes it to
        // libraryService.folioMap['abc'], and the change itself sits under "update".
        sendUpdate(folioUpdateJson, String.format("folioMap['%s']", folio.getId()));
    }

    private void sendFolioMapUpdate(JSONObject updates) throws JSONException
    {
        sendUpdate(updates, "folioMap");
    }

    private void onFolioAdded(List<Folio> addedFolios)
    {
        try
        {
            JSONObject addedJson = new JSONObject();

            JSONArray foliosJson = new JSONArray();
            // Each added folio is hooked before its JSON is built. If a JSON error stops the loop,
            // the folios before it stay hooked, but no update is sent.
            for (Folio folio : addedFolios)
            {
                addFolioSignals(folio);
                foliosJson.put(getFolioJson(folio));
            }
            addedJson.put("add", foliosJson);

            sendFolioMapUpdate(addedJson);
        }
        catch(JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

    private void onFolioRemoved(List<Folio> removedFolios)
    {
        try
        {
            JSONObject removedJson = new JSONObject();

            JSONArray foliosJson = new JSONArray();
            // Each removed folio is unhooked first and sent by id only.
            for (Folio folio : removedFolios)
            {
                removeFolioSignals(folio);
                foliosJson.put(folio.getId());
            }
            removedJson.put("remove", foliosJson);

            sendFolioMapUpdate(removedJson);
        }
        catch(JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }
}
