/*
 * Dagger singleton binding for AuthenticationApi. attach resolves the AuthenticationProvider
 * binding and the JsApiService members binding, and getDependencies hands both to the graph. get
 * builds the API with the provider before applying JsApiService member injection. Both bindings
 * are null until attach runs, so get and injectMembers depend on linking having happened first.
 */
package com.ZALDEDEX.TRTSporDijital.jsapi;

import com.ZALDEDEX.TRTSporDijital.auth.AuthenticationProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link AuthenticationApi} that supports constructor
 * injection.
 */
public final class AuthenticationApi$$InjectAdapter extends Binding<AuthenticationApi> implements MembersInjector<AuthenticationApi>, Provider<AuthenticationApi> {
  private Binding<AuthenticationProvider> authenticationProvider;
  private Binding<JsApiService> supertype;

  public AuthenticationApi$$InjectAdapter() {
    super("com.ZALDEDEX.TRTSporDijital.jsapi.AuthenticationApi", "members/com.ZALDEDEX.TRTSporDijital.jsapi.AuthenticationApi", true, AuthenticationApi.class);
  }

  @Override
  public void attach(Linker linker) {
    authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.auth.AuthenticationProvider", AuthenticationApi.class);
    // The members key asks only for JsApiService's injected fields, which injectMembers then
    // applies to the finished object.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/com.ZALDEDEX.TRTSporDijital.jsapi.JsApiService", AuthenticationApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(authenticationProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AuthenticationApi get() {
    AuthenticationApi result = new AuthenticationApi(authenticationProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AuthenticationApi object) {
    supertype.injectMembers(object);
  }

}
