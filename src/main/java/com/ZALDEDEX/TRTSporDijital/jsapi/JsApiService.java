/*
 * Base for a service that several mediators share. activate registers a mediator and returns the
 * JSON for its _initialize batch. processAction sends "add" and "call" to hooks that do nothing
 * unless overridden. sendUpdate broadcasts a change to each registered mediator once the service
 * is active.
 */
package com.ZALDEDEX.TRTSporDijital.jsapi;

import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.google.common.base.Strings;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public abstract class JsApiService
{
    protected boolean _active = false;
    /**
     * In this copy-on-write set, re-adding a mediator has no effect, and sendUpdate's iteration is
     * not disturbed by a concurrent activate.
     */
    protected Set<JsApiMediator> _mediators = new CopyOnWriteArraySet<JsApiMediator>();

    protected abstract JSONObject getInitJson();
    public JSONObject onActivate() { return getInitJson(); }
    public abstract String getName();

    public JSONObject activate(JsApiMediator mediator)
    {
        JSONObject initObj;

        _mediators.add(mediator);

        // Only the first activation runs onActivate, where subclasses hook their signals. Later
        // mediators just get fresh init JSON, so handlers are registered once.
        if ( !_active )
        {
            _active = true;
            initObj = onActivate();
        }
        else
            initObj = getInitJson();

        return initObj;
    }

    public void processAction(JsApiAction action)
    {
        if ( action.action.equals("add") )
            add(action);
        else if ( action.action.equals("call") )
            call(action);
        else
            DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown JS action: %s", action.action);
    }

    protected void add(JsApiAction action) {}
    protected void call(JsApiAction action) {}

    protected void sendUpdate(JSONObject update)
    {
        sendUpdate(update, null);
    }

    protected void sendUpdate(JSONObject update, String path)
    {
        if ( _active )
        {
            String p = getName();
            // If getName is "libraryService", path "folioMap" gives "libraryService.folioMap". A
            // null or empty path leaves just the name.
            if ( !Strings.isNullOrEmpty(path) )
                p += "." + path;

            Iterator<JsApiMediator> mediatorIterator = _mediators.iterator();
            while ( mediatorIterator.hasNext() )
                mediatorIterator.next().sendJsonUpdate(update, p);
        }
    }
}
