package com.ZALDEDEX.TRTSporDijital;

import com.ZALDEDEX.TRTSporDijital.auth.AuthenticationProvider;
import com.ZALDEDEX.TRTSporDijital.entitlement.DirectEntitlementService;
import com.ZALDEDEX.TRTSporDijital.entitlement.EntitlementService;

import dagger.Module;
import dagger.Provides;

/**
 * The app's one Dagger module. Its adapter, MainModule$$ModuleAdapter, is written by hand: only its list of injectable
 * types and its provides bindings count at run time.
 */
@Module(injects = { DirectEntitlementService.class }, library = true)
public class MainModule
{
	/** The direct-entitlement sign-in is the app's authentication. */
	@Provides
	AuthenticationProvider provideAuthenticationProvider(EntitlementService entitlementService)
	{
		return entitlementService;
	}
}
