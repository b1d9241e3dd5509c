/*
 * Dagger binding for ConfigurationApi. attach resolves DeviceUtils, ExternalIntentHandler and the
 * JsApiService members binding. getDependencies reports the first two as construction dependencies
 * and the third as a member-injection dependency. get builds the API from the two utilities in
 * constructor order, then injects the JsApiService members. All three fields are null until attach
 * has run.
 */
package com.ZALDEDEX.TRTSporDijital.jsapi;

import com.ZALDEDEX.TRTSporDijital.utils.DeviceUtils;
import com.ZALDEDEX.TRTSporDijital.utils.ExternalIntentHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ConfigurationApi} that supports constructor
 * injection.
 */
public final class ConfigurationApi$$InjectAdapter extends Binding<ConfigurationApi> implements MembersInjector<ConfigurationApi>, Provider<ConfigurationApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<ExternalIntentHandler> externalIntentHandler;
  private Binding<JsApiService> supertype;

  public ConfigurationApi$$InjectAdapter() {
    // The false flag makes this a non-singleton binding, in line with ConfigurationApi carrying no
    // @Singleton, so each get returns a new instance.
    super("com.ZALDEDEX.TRTSporDijital.jsapi.ConfigurationApi", "members/com.ZALDEDEX.TRTSporDijital.jsapi.ConfigurationApi", false, ConfigurationApi.class);
  }

  @Override
  public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.DeviceUtils", ConfigurationApi.class);
    externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.ExternalIntentHandler", ConfigurationApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/com.ZALDEDEX.TRTSporDijital.jsapi.JsApiService", ConfigurationApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(deviceUtils);
    getBindings.add(externalIntentHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ConfigurationApi get() {
    // Argument order must match the ConfigurationApi constructor: DeviceUtils first, then
    // ExternalIntentHandler.
    ConfigurationApi result = new ConfigurationApi(deviceUtils.get(), externalIntentHandler.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConfigurationApi object) {
    supertype.injectMembers(object);
  }

}
