package com.ZALDEDEX.TRTSporDijital.auth;

import com.ZALDEDEX.TRTSporDijital.signal.Signal;

/**
 * Knows whether the reader is signed in, and tells when that changes.
 */
public interface AuthenticationProvider
{
	/**
	 * Dispatches the new state (true when signed in) each time it changes.
	 */
	Signal<Boolean> getAuthenticationChangedSignal();

	boolean isAuthenticated();
}
