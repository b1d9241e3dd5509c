/*
 * Supplies DpsWebViewClient to the injection graph and fills its two injected fields. attach()
 * must run first, to look up the NetworkUtils and NavigationController bindings. getDependencies
 * reports both as members dependencies. get() constructs the client and then calls injectMembers,
 * which assigns both fields from those bindings.
 */
package com.ZALDEDEX.TRTSporDijital.webview;

import com.ZALDEDEX.TRTSporDijital.folioview.controller.NavigationController;
import com.ZALDEDEX.TRTSporDijital.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DpsWebViewClient$$InjectAdapter extends Binding<DpsWebViewClient> implements MembersInjector<DpsWebViewClient>, Provider<DpsWebViewClient> {
  private Binding<NetworkUtils> _networkUtils;
  private Binding<NavigationController> _navigationController;

  public DpsWebViewClient$$InjectAdapter() {
    // False marks the binding as not a singleton, so each get() returns a new client.
    super("com.ZALDEDEX.TRTSporDijital.webview.DpsWebViewClient", "members/com.ZALDEDEX.TRTSporDijital.webview.DpsWebViewClient", false, DpsWebViewClient.class);
  }

  @Override
  public void attach(Linker linker) {
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.NetworkUtils", DpsWebViewClient.class);
    _navigationController = (Binding<NavigationController>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.folioview.controller.NavigationController", DpsWebViewClient.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_navigationController);
  }

  @Override
  public DpsWebViewClient get() {
    // The client's constructor already requests injection from the application graph;
    // injectMembers then assigns the same two fields again.
    DpsWebViewClient result = new DpsWebViewClient();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DpsWebViewClient object) {
    object._networkUtils = _networkUtils.get();
    object._navigationController = _navigationController.get();
  }

}
