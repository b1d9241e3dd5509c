/*
 * Bridges sign-in state to the page as "authenticationService". onActivate subscribes to the
 * provider's authentication-changed signal, and to token changes when the provider is an
 * EntitlementService, pushing an update through sendUpdate on each dispatch. getInitJson sends the
 * current state together with the service path. call handles displaySignIn by showing the sign-in
 * screen on the current LibraryActivity. getInitJson and both handlers build their messages with
 * getUpdateJson, which reads token and user name only from an EntitlementService and otherwise
 * falls back to empty strings.
 */
package com.ZALDEDEX.TRTSporDijital.jsapi;

import android.app.Activity;

import com.ZALDEDEX.TRTSporDijital.LibraryActivity;
import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.auth.AuthenticationProvider;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.entitlement.EntitlementService;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AuthenticationApi extends JsApiService
{
    private AuthenticationProvider _authenticationProvider;
    /**
     * Both handlers stay null until onActivate runs, and each onActivate call creates and adds
     * fresh handlers.
     */
    private Signal.Handler<Boolean> _authenticationChangedHandler = null;
    private Signal.Handler<String> _tokenChangedHandler = null;

    @Inject
    AuthenticationApi(AuthenticationProvider authenticationProvider)
    {
        _authenticationProvider = authenticationProvider;
    }

    @Override
    public String getName()
    {
        return "authenticationService";
    }

    @Override
    public JSONObject onActivate()
    {
        // Add an authentication changed handler on activate
        // Send an update to the bridge every time the signal is dispatched

        _authenticationChangedHandler = new Signal.Handler<Boolean>()
        {
            @Override
            public void onDispatch(Boolean response)
            {
                try
                {
                    // Passes a null path, so the pushed update has no "path" key, because
                    // org.json's put removes a key whose value is null.
                    sendUpdate(getUpdateJson(null, response));
                }
                catch (JSONException e)
                {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };

        _authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);

        // On token change, send an update

        if (_authenticationProvider instanceof EntitlementService)
        {
            _tokenChangedHandler = new Signal.Handler<String>()
            {
                @Override
                public void onDispatch(String response)
                {
                    try
                    {
                        // The dispatched token is ignored. getUpdateJson re-reads it from the
                        // service and, with a null authenticated flag, sends only the token.
                        sendUpdate(getTokenUpdateJson(null));
                    }
                    catch (JSONException e)
                    {
                        DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                    }
                }
            };

            ((EntitlementService) _authenticationProvider).getTokenChangedSignal().add(_tokenChangedHandler);
        }

        return super.onActivate();
    }

    @Override
    protected JSONObject getInitJson()
    {
        JSONObject json;

        try
        {
            json = getUpdateJson(getName(), _authenticationProvider.isAuthenticated());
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

            if (method.equals("displaySignIn"))
            {
                // displaySignIn does nothing when the user is already signed in or when the
                // current activity is not a LibraryActivity.
                if (_authenticationProvider.isAuthenticated() == false)
                {
                    Activity activity = MainApplication.getCurrentActivity();
                    if (activity instanceof LibraryActivity)
                    {
                        final LibraryActivity libraryActivity = (LibraryActivity) activity;
                        // showAuthentication is posted to the activity's UI thread, so it runs
                        // there whichever thread delivered the action.
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                libraryActivity.showAuthentication();
                            }
                        });
                    }
                }
            }
        }
        catch (JSONException e)
        {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    // ------------------------------------------------------------------------------------------
    //  Private
    // ------------------------------------------------------------------------------------------

    private JSONObject getTokenUpdateJson(String path)
            throws JSONException
    {
        return getUpdateJson(path, null);
    }

    /**
     * Builds {"path":path,"update":{...}}. For example, authenticated=true with no
     * EntitlementService gives the update {"isUserAuthenticated":true,"userName":"","token":""},
     * while authenticated=null gives only {"token":...}. A null path leaves the "path" key out.
     */
    private JSONObject getUpdateJson(String path, Boolean authenticated)
            throws JSONException
    {
        String userName = null;
        String token = null;
        JSONObject json = new JSONObject();
        JSONObject update = new JSONObject();

        if (_authenticationProvider instanceof EntitlementService)
        {
            EntitlementService entitlementService = (EntitlementService) _authenticationProvider;
            token = entitlementService.getToken();
            userName = entitlementService.getUserName();
        }

        json.put("path", path);

        // Authentication state is only sent when it is known
        if (authenticated != null)
        {
            update.put("isUserAuthenticated", authenticated);
            // Insert a blank user name if it is unavailable
            update.put("userName", userName == null ? "" : userName);
        }
        // The token key is always present, as "" when no token is known.
        update.put("token", token == null ? "" : token);

        json.put("update", update);

        return json;
    }
}
