/*
 * Fills JsApiMediator's injected ThreadUtils field from the object graph. It has no provide key,
 * so it never constructs a mediator and only injects one built elsewhere.
 */
package com.ZALDEDEX.TRTSporDijital.jsapi;

import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class JsApiMediator$$InjectAdapter extends Binding<JsApiMediator> implements MembersInjector<JsApiMediator> {
  private Binding<ThreadUtils> _threadUtils;

  public JsApiMediator$$InjectAdapter() {
    super(null, "members/com.ZALDEDEX.TRTSporDijital.jsapi.JsApiMediator", NOT_SINGLETON, JsApiMediator.class);
  }

  @Override public void attach(Linker linker) {
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils", JsApiMediator.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_threadUtils);
  }

  @Override public void injectMembers(JsApiMediator object) {
    // Reads the ThreadUtils binding that attach linked, so attach must already have run.
    object._threadUtils = (ThreadUtils) _threadUtils.get();
  }

}
