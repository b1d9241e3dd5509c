package com.ZALDEDEX.TRTSporDijital.entitlement;

import android.content.Context;
import android.content.SharedPreferences;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.auth.AuthenticationProvider;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.google.common.base.Strings;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The direct-entitlement sign-in: signs in with e-mail and password through
 * {@link DirectEntitlementService} and keeps the token and user name in SharedPreferences, so a
 * sign-in survives a restart. Signed in means a token is kept.
 */
@Singleton
public class EntitlementService implements AuthenticationProvider
{
	private static final String PREFERENCES_NAME = "entitlement";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_USER_NAME = "userName";

	private final DirectEntitlementService _directEntitlementService;
	private final SharedPreferences _preferences;
	private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal;
	private final SignalFactory.SignalImpl<String> _tokenChangedSignal;

	@Inject
	public EntitlementService(SignalFactory signalFactory, DirectEntitlementService directEntitlementService)
	{
		_directEntitlementService = directEntitlementService;
		_preferences = MainApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		_authenticationChangedSignal = signalFactory.createSignal();
		_tokenChangedSignal = signalFactory.createSignal();
	}

	@Override
	public Signal<Boolean> getAuthenticationChangedSignal()
	{
		return _authenticationChangedSignal;
	}

	/**
	 * Dispatches the new token (null after sign-out) each time it changes.
	 */
	public Signal<String> getTokenChangedSignal()
	{
		return _tokenChangedSignal;
	}

	@Override
	public boolean isAuthenticated()
	{
		return getToken() != null;
	}

	/**
	 * @return The token of the signed-in user, or null when signed out.
	 */
	public String getToken()
	{
		return _preferences.getString(KEY_TOKEN, null);
	}

	/**
	 * @return The user name the current sign-in was made with, or null when signed out.
	 */
	public String getUserName()
	{
		return _preferences.getString(KEY_USER_NAME, null);
	}

	/**
	 * Asks the direct-entitlement server for a token. When one comes back it is kept with the user
	 * name and the changes are dispatched; otherwise nothing changes.
	 *
	 * @return The server's response; its token is null when the sign-in was refused.
	 */
	public DirectEntitlementResponse signIn(String userName, String password) throws Exception
	{
		DirectEntitlementResponse response = _directEntitlementService.getToken(userName, password);
		if (!Strings.isNullOrEmpty(response.token))
		{
			boolean wasAuthenticated = isAuthenticated();
			_preferences.edit().putString(KEY_TOKEN, response.token).putString(KEY_USER_NAME, userName).commit();
			_tokenChangedSignal.dispatch(response.token);
			if (!wasAuthenticated)
			{
				_authenticationChangedSignal.dispatch(true);
			}
		}
		return response;
	}

	/**
	 * Forgets the token and user name. Does nothing when signed out.
	 */
	public void signOut()
	{
		if (isAuthenticated())
		{
			_preferences.edit().remove(KEY_TOKEN).remove(KEY_USER_NAME).commit();
			_tokenChangedSignal.dispatch(null);
			_authenticationChangedSignal.dispatch(false);
		}
	}
}
