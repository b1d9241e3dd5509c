/*
 * Performs member injection for DpsWebViewGestureListener, so the provide key is null and the
 * graph only injects members into existing instances. attach() looks up the TrackerService binding
 * and the members binding of the superclass. injectMembers assigns the tracker and then lets the
 * superclass binding inject the inherited members.
 */
package com.ZALDEDEX.TRTSporDijital.webview;

import com.ZALDEDEX.TRTSporDijital.analytics.TrackerService;
import com.ZALDEDEX.TRTSporDijital.folioview.gesture.OnGestureListener;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DpsWebViewGestureListener$$InjectAdapter extends Binding<DpsWebViewGestureListener> implements MembersInjector<DpsWebViewGestureListener> {
  private Binding<TrackerService> _trackerService;
  private Binding<OnGestureListener.SimpleOnGestureListener> supertype;

  public DpsWebViewGestureListener$$InjectAdapter() {
    super(null, "members/com.ZALDEDEX.TRTSporDijital.webview.DpsWebViewGestureListener", false, DpsWebViewGestureListener.class);
  }

  @Override
  public void attach(Linker linker) {
    _trackerService = (Binding<TrackerService>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.analytics.TrackerService", DpsWebViewGestureListener.class);
    // Passing false for mustHaveInjections lets the superclass have no injected members of its own
    // without failing the lookup.
    supertype = (Binding<OnGestureListener.SimpleOnGestureListener>) linker.requestBinding("members/com.ZALDEDEX.TRTSporDijital.folioview.gesture.OnGestureListener$SimpleOnGestureListener", DpsWebViewGestureListener.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_trackerService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(DpsWebViewGestureListener object) {
    object._trackerService = _trackerService.get();
    // Runs after the own field is set, so the superclass members are filled second.
    supertype.injectMembers(object);
  }

}
