/*
 * Dagger members injector for ReadingApiMediator: it fills the seven service fields and then the
 * fields JsApiMediator itself declares, and never constructs the object. The Linker calls attach
 * to look up one binding per service key plus the supertype's members binding, and getDependencies
 * then reports them all as members-injection dependencies. injectMembers may run only after attach
 * has filled every field, since each get() and the final supertype call go through those bindings.
 */
package com.ZALDEDEX.TRTSporDijital.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of ReadingApiMediator.  Dependencies of
 * public and package-private constructors are not injected.
 */
public final class ReadingApiMediator$$InjectAdapter extends Binding<ReadingApiMediator>
    implements MembersInjector<ReadingApiMediator> {
  private Binding<TransactionApi> _transactionApi;
  private Binding<DialogApi> _dialogApi;
  private Binding<DeviceApi> _deviceApi;
  private Binding<ConfigurationApi> _configurationApi;
  private Binding<AnalyticsApi> _analyticsApi;
  private Binding<ReadingApi> _readingApi;
  private Binding<FolioDataApi> _folioDataApi;
  private Binding<JsApiMediator> supertype;

  public ReadingApiMediator$$InjectAdapter() {
    // A null provide key means this binding supplies no instances, only member injection under the
    // "members/" key; false marks it as not a singleton.
    super(null, "members/com.ZALDEDEX.TRTSporDijital.jsapi.ReadingApiMediator", false, ReadingApiMediator.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _transactionApi = (Binding<TransactionApi>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.jsapi.TransactionApi", ReadingApiMediator.class);
    _dialogApi = (Binding<DialogApi>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.jsapi.DialogApi", ReadingApiMediator.class);
    _deviceApi = (Binding<DeviceApi>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.jsapi.DeviceApi", ReadingApiMediator.class);
    _configurationApi = (Binding<ConfigurationApi>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.jsapi.ConfigurationApi", ReadingApiMediator.class);
    _analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.jsapi.AnalyticsApi", ReadingApiMediator.class);
    _readingApi = (Binding<ReadingApi>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.jsapi.ReadingApi", ReadingApiMediator.class);
    _folioDataApi = (Binding<FolioDataApi>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.jsapi.FolioDataApi", ReadingApiMediator.class);
    // The supertype is requested by its members key, so only JsApiMediator's injectable fields are
    // wanted from it, not a constructed instance.
    supertype = (Binding<JsApiMediator>) linker.requestBinding("members/com.ZALDEDEX.TRTSporDijital.jsapi.JsApiMediator", ReadingApiMediator.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_transactionApi);
    injectMembersBindings.add(_dialogApi);
    injectMembersBindings.add(_deviceApi);
    injectMembersBindings.add(_configurationApi);
    injectMembersBindings.add(_analyticsApi);
    injectMembersBindings.add(_readingApi);
    injectMembersBindings.add(_folioDataApi);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(ReadingApiMediator object) {
    object._transactionApi = _transactionApi.get();
    object._dialogApi = _dialogApi.get();
    object._deviceApi = _deviceApi.get();
    object._configurationApi = _configurationApi.get();
    object._analyticsApi = _analyticsApi.get();
    object._readingApi = _readingApi.get();
    object._folioDataApi = _folioDataApi.get();
    // Runs after the subclass fields are set, so the inherited fields are filled last.
    supertype.injectMembers(object);
  }
}
