/*
 * Performs member injection for DpsWebViewJavascriptInterface, whose constructor takes arguments,
 * so the provide key is null and the graph cannot create instances itself. attach() resolves the
 * NavigationController, ExternalIntentHandler and ThreadUtils bindings, and getDependencies
 * reports all three as members dependencies. injectMembers copies each binding's value into the
 * matching field, which means attach() has to run first.
 */
package com.ZALDEDEX.TRTSporDijital.webview;

import com.ZALDEDEX.TRTSporDijital.folioview.controller.NavigationController;
import com.ZALDEDEX.TRTSporDijital.utils.ExternalIntentHandler;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DpsWebViewJavascriptInterface$$InjectAdapter extends Binding<DpsWebViewJavascriptInterface> implements MembersInjector<DpsWebViewJavascriptInterface> {
  private Binding<NavigationController> _navigationController;
  private Binding<ExternalIntentHandler> _externalIntentHandler;
  private Binding<ThreadUtils> _threadUtils;

  public DpsWebViewJavascriptInterface$$InjectAdapter() {
    // False marks the binding as not a singleton.
    super(null, "members/com.ZALDEDEX.TRTSporDijital.webview.DpsWebViewJavascriptInterface", false, DpsWebViewJavascriptInterface.class);
  }

  @Override
  public void attach(Linker linker) {
    _navigationController = (Binding<NavigationController>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.folioview.controller.NavigationController", DpsWebViewJavascriptInterface.class);
    _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.ExternalIntentHandler", DpsWebViewJavascriptInterface.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils", DpsWebViewJavascriptInterface.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_navigationController);
    injectMembersBindings.add(_externalIntentHandler);
    injectMembersBindings.add(_threadUtils);
  }

  @Override
  public void injectMembers(DpsWebViewJavascriptInterface object) {
    object._navigationController = _navigationController.get();
    object._externalIntentHandler = _externalIntentHandler.get();
    object._threadUtils = _threadUtils.get();
  }

}
