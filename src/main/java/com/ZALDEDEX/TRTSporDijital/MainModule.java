package com.ZALDEDEX.TRTSporDijital;

import com.ZALDEDEX.TRTSporDijital.auth.AuthenticationProvider;
import com.ZALDEDEX.TRTSporDijital.entitlement.EntitlementService;

import dagger.Module;
import dagger.Provides;

/**
 * The app's one Dagger module. Its adapter, MainModule$$ModuleAdapter, is written by hand and lists the types that the
 * graph injects: only that list and the provides bindings count at run time.
 */
@Module(library = true)
public class MainModule
{
	/** The direct-entitlement sign-in is the app's authentication. */
	@Provides
	AuthenticationProvider provideAuthenticationProvider(EntitlementService entitlementService)
	{
		return entitlementService;
	}
}
