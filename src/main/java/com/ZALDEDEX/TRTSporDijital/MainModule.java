package com.ZALDEDEX.TRTSporDijital;

import com.ZALDEDEX.TRTSporDijital.entitlement.DirectEntitlementService;

import dagger.Module;

/**
 * The app's one Dagger module. Its adapter, MainModule$$ModuleAdapter, is written by hand: only its list of injectable
 * types counts at run time.
 */
@Module(injects = { DirectEntitlementService.class }, library = true)
public class MainModule
{
}
