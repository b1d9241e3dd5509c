package com.ZALDEDEX.TRTSporDijital;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * A manually-generated implementation of {@code ModuleAdapter<MainModule>}, in the form Dagger's annotation processor
 * gives it.
 */
public final class MainModule$$ModuleAdapter extends ModuleAdapter<MainModule> {
  private static final String[] INJECTS = {
      "members/com.ZALDEDEX.TRTSporDijital.entitlement.DirectEntitlementService" };
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {};

  public MainModule$$ModuleAdapter() {
    super(MainModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, true /*library*/);
  }

  @Override
  public MainModule newModule() {
    return new MainModule();
  }

  @Override
  public void getBindings(BindingsGroup bindings, MainModule module) {
  }
}
