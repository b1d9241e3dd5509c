/*
 * Dagger singleton binding for DeviceApi. attach resolves DeviceUtils, NetworkUtils,
 * PurchasingServiceFactory and the JsApiService members binding. getDependencies lists the three
 * utilities as construction dependencies and the members binding for injection. get constructs
 * DeviceApi from the three in constructor order and then applies JsApiService member injection.
 * attach must have run first, because every binding field starts null.
 */
package com.ZALDEDEX.TRTSporDijital.jsapi;

import com.ZALDEDEX.TRTSporDijital.purchasing.PurchasingServiceFactory;
import com.ZALDEDEX.TRTSporDijital.utils.DeviceUtils;
import com.ZALDEDEX.TRTSporDijital.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link DeviceApi} that supports constructor
 * injection.
 */
public final class DeviceApi$$InjectAdapter extends Binding<DeviceApi> implements MembersInjector<DeviceApi>, Provider<DeviceApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<NetworkUtils> networkUtils;
  private Binding<PurchasingServiceFactory> purchasingServiceFactory;
  private Binding<JsApiService> supertype;

  public DeviceApi$$InjectAdapter() {
    super("com.ZALDEDEX.TRTSporDijital.jsapi.DeviceApi", "members/com.ZALDEDEX.TRTSporDijital.jsapi.DeviceApi", true, DeviceApi.class);
  }

  @Override
  public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.DeviceUtils", DeviceApi.class);
    networkUtils = (Binding<NetworkUtils>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.NetworkUtils", DeviceApi.class);
    purchasingServiceFactory = (Binding<PurchasingServiceFactory>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.purchasing.PurchasingServiceFactory", DeviceApi.class);
    // The trailing false, true arguments request a members-only binding of JsApiService. The false
    // lets JsApiService have no injectable members of its own without a linking error.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/com.ZALDEDEX.TRTSporDijital.jsapi.JsApiService", DeviceApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(deviceUtils);
    getBindings.add(networkUtils);
    getBindings.add(purchasingServiceFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public DeviceApi get() {
    // Order matters: the constructor takes DeviceUtils, then NetworkUtils, then
    // PurchasingServiceFactory.
    DeviceApi result = new DeviceApi(deviceUtils.get(), networkUtils.get(), purchasingServiceFactory.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DeviceApi object) {
    supertype.injectMembers(object);
  }

}
