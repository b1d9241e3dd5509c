package com.ZALDEDEX.TRTSporDijital.entitlement;

import com.ZALDEDEX.TRTSporDijital.configuration.SettingsService;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.DeviceUtils;
import com.ZALDEDEX.TRTSporDijital.utils.HttpUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<DirectEntitlementService>} implementation which allows
 * method bindings to be created lazily and return a properly linked
 * {@code DirectEntitlementService} instance if needed. 
 * 
 * Should not be instantiated by anything other than its
 * associated {@code Module} class and the Dagger framework.
 */
public final class DirectEntitlementService$$InjectAdapter extends Binding<DirectEntitlementService> implements Provider<DirectEntitlementService> {
  private Binding<SignalFactory> signalFactory;
  private Binding<HttpUtils> httpUtils;
  private Binding<SettingsService> settingsService;
  private Binding<DeviceUtils> deviceUtils;
  private Binding<DirectEntitlementParser> xmlParser;

  public DirectEntitlementService$$InjectAdapter() {
    // True marks the binding as a singleton, matching @Singleton on the service.
    super("com.ZALDEDEX.TRTSporDijital.entitlement.DirectEntitlementService", "members/com.ZALDEDEX.TRTSporDijital.entitlement.DirectEntitlementService", true, DirectEntitlementService.class);
  }

  /**
   * Used internally by the Dagger framework to perform linking
   * between different Bindings and/or MemberInjectors after all
   * of the Binding objects have been created.
   * 
   * @param linker used to request links between Binding instances.
   */
  @Override
  public void attach(Linker linker) {
    // Every constructor parameter is requested by its fully qualified key, including
    // SignalFactory.
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.signal.SignalFactory", DirectEntitlementService.class);
    httpUtils = (Binding<HttpUtils>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.HttpUtils", DirectEntitlementService.class);
    settingsService = (Binding<SettingsService>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.configuration.SettingsService", DirectEntitlementService.class);
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.DeviceUtils", DirectEntitlementService.class);
    xmlParser = (Binding<DirectEntitlementParser>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.entitlement.DirectEntitlementParser", DirectEntitlementService.class);
  }

  /**
   * Used internally by the Dagger framework to collect the dependencies
   * of this binding; the constructor arguments are provision dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> injectMembers, Set<Binding<?>> injectMembersDirect) {
    // All five are provision dependencies of the constructor. The class has no injected fields, so
    // the members set stays empty.
    injectMembers.add(signalFactory);
    injectMembers.add(httpUtils);
    injectMembers.add(settingsService);
    injectMembers.add(deviceUtils);
    injectMembers.add(xmlParser);
  }

  @Override
  public DirectEntitlementService get() {
    // The get() calls follow the constructor's parameter order. Each binding decides whether a new
    // or shared instance is returned.
    return new DirectEntitlementService(signalFactory.get(), httpUtils.get(), settingsService.get(), deviceUtils.get(), xmlParser.get());
  }

}
