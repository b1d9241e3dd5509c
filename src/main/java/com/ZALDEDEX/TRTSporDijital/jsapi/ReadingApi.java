/*
 * Mirrors the currently open folio to the page under the name "readingService". On first
 * activation it hooks the current folio's signals and subscribes to the model's current-folio
 * change signal. A change moves the hooks to the new folio and pushes its full JSON. Changes
 * inside the folio arrive through sendFolioUpdate at path currentFolio.
 */
package com.ZALDEDEX.TRTSporDijital.jsapi;

import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.folioview.model.FolioViewModel;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.signal.ChangeSignalMessage;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class ReadingApi extends FolioApiService
{
    private FolioViewModel _folioViewModel;
    private Signal.Handler<ChangeSignalMessage<Folio>> _currentFolioChanged = null;

    @Inject
    public ReadingApi(FolioViewModel folioViewModel)
    {
        _folioViewModel = folioViewModel;
    }

    @Override
    public String getName()
    {
        return "readingService";
    }

    @Override
    protected JSONObject getInitJson()
    {
        // Stays null if building the JSON fails, and the mediator then leaves this service out of
        // its _initialize batch.
        JSONObject initObj = null;
        try
        {
            initObj = getFolioUpdateJson(getCurrentFolio());
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }

        return initObj;
    }

    @Override
    public JSONObject onActivate()
    {
        // Creates the change handler, which must exist before it is added to the signal two lines
        // down.
        init();

        addFolioSignals(getCurrentFolio());
        _folioViewModel.getCurrentFolioChangedSignal().add(_currentFolioChanged);

        return super.onActivate();
    }

    @Override
    protected void sendFolioUpdate(JSONObject update, Folio folio) throws JSONException
    {
        JSONObject folioUpdateJson = new JSONObject();
        folioUpdateJson.put("update", update);

        // Each folio-level change goes to readingService.currentFolio, whichever folio it came
        // from.
        sendUpdate(folioUpdateJson, "currentFolio");
    }

    protected void init()
    {
        super.init();

        _currentFolioChanged = new Signal.Handler<ChangeSignalMessage<Folio>>()
        {
            @Override
            public void onDispatch(ChangeSignalMessage<Folio> message)
            {
                onCurrentFolioChanged(message.getOldValue(), message.getNewValue());
            }
        };
    }

    private Folio getCurrentFolio()
    {
        return _folioViewModel.getCurrentFolio();
    }

    private void onCurrentFolioChanged(Folio oldFolio, Folio newFolio)
    {
        // Old hooks are removed even when the new folio is null. In that case no update is sent.
        removeFolioSignals(oldFolio);

        if (newFolio != null)
        {
            addFolioSignals(newFolio);

            try
            {
                // With no extra path the update goes to "readingService". The mediator overwrites
                // the payload's own "path" key with that same value.
                sendUpdate(getFolioUpdateJson(newFolio));
            }
            catch (JSONException e)
            {
                DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            }
        }
    }

    private JSONObject getFolioUpdateJson(Folio folio) throws JSONException
    {
        JSONObject updateJson = new JSONObject();

        updateJson.put("path", getName());

        JSONObject folioUpdateJson = new JSONObject();
        folioUpdateJson.put("currentFolio", getFolioJson(folio));

        updateJson.put("update", folioUpdateJson);
        return updateJson;
    }
}
