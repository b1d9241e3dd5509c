/*
 * Fills the eight service fields of LibraryApiMediator, then the ThreadUtils field of
 * JsApiMediator through the supertype binding. With no provide key it never constructs the
 * mediator; it only injects an instance whose own constructor asks the graph to inject it. attach
 * must link every binding before getDependencies or injectMembers read them.
 */
package com.ZALDEDEX.TRTSporDijital.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class LibraryApiMediator$$InjectAdapter extends Binding<LibraryApiMediator> implements MembersInjector<LibraryApiMediator> {
  private Binding<AuthenticationApi> _authenticationApi;
  private Binding<LibraryApi> _libraryApi;
  private Binding<TransactionApi> _transactionApi;
  private Binding<DialogApi> _dialogApi;
  private Binding<DeviceApi> _deviceApi;
  private Binding<SettingsApi> _settingsApi;
  private Binding<ConfigurationApi> _configurationApi;
  private Binding<AnalyticsApi> _analyticsApi;
  private Binding<JsApiMediator> supertype;

  public LibraryApiMediator$$InjectAdapter() {
    // Not a singleton, so each mediator instance is injected on its own.
    super(null, "members/com.ZALDEDEX.TRTSporDijital.jsapi.LibraryApiMediator", NOT_SINGLETON, LibraryApiMediator.class);
  }

  @Override public void attach(Linker linker) {
    _authenticationApi = (Binding<AuthenticationApi>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.jsapi.AuthenticationApi", LibraryApiMediator.class);
    _libraryApi = (Binding<LibraryApi>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.jsapi.LibraryApi", LibraryApiMediator.class);
    _transactionApi = (Binding<TransactionApi>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.jsapi.TransactionApi", LibraryApiMediator.class);
    _dialogApi = (Binding<DialogApi>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.jsapi.DialogApi", LibraryApiMediator.class);
    _deviceApi = (Binding<DeviceApi>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.jsapi.DeviceApi", LibraryApiMediator.class);
    _settingsApi = (Binding<SettingsApi>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.jsapi.SettingsApi", LibraryApiMediator.class);
    _configurationApi = (Binding<ConfigurationApi>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.jsapi.ConfigurationApi", LibraryApiMediator.class);
    _analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.jsapi.AnalyticsApi", LibraryApiMediator.class);
    // Requests JsApiMediator's members binding rather than a provide binding, so only the fields
    // declared in that class are filled by it.
    supertype = (Binding<JsApiMediator>) linker.requestBinding("members/com.ZALDEDEX.TRTSporDijital.jsapi.JsApiMediator", LibraryApiMediator.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reports every linked binding, each as a members-injection dependency, so the graph can check
    // them all.
    injectMembersBindings.add(_authenticationApi);
    injectMembersBindings.add(_libraryApi);
    injectMembersBindings.add(_transactionApi);
    injectMembersBindings.add(_dialogApi);
    injectMembersBindings.add(_deviceApi);
    injectMembersBindings.add(_settingsApi);
    injectMembersBindings.add(_configurationApi);
    injectMembersBindings.add(_analyticsApi);
    injectMembersBindings.add(supertype);
  }

  /**
   * Sets the subclass fields, then delegates to the supertype binding for _threadUtils. The
   * LibraryApi binding is a singleton, so each mediator injected here gets the same LibraryApi,
   * and JsApiService keeps a set of mediators to reach all of them.
   */
  @Override public void injectMembers(LibraryApiMediator object) {
    object._authenticationApi = (AuthenticationApi) _authenticationApi.get();
    object._libraryApi = (LibraryApi) _libraryApi.get();
    object._transactionApi = (TransactionApi) _transactionApi.get();
    object._dialogApi = (DialogApi) _dialogApi.get();
    object._deviceApi = (DeviceApi) _deviceApi.get();
    object._settingsApi = (SettingsApi) _settingsApi.get();
    object._configurationApi = (ConfigurationApi) _configurationApi.get();
    object._analyticsApi = (AnalyticsApi) _analyticsApi.get();
    supertype.injectMembers(object);
  }

}
