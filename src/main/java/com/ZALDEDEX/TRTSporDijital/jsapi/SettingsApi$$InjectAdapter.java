package com.ZALDEDEX.TRTSporDijital.jsapi;

import com.ZALDEDEX.TRTSporDijital.analytics.TrackerService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code @Inject} annotated constructor of SettingsApi.
 * Used internally to inject instances of {@code SettingsApi} as well as Dagger's encapsulation
 * of injected constructors. Also injects any {@code @Inject} annotated fields and methods in the
 * class and its super classes.
 */
public final class SettingsApi$$InjectAdapter extends Binding<SettingsApi>
    implements Provider<SettingsApi>, MembersInjector<SettingsApi> {
  private Binding<TrackerService> trackerService;
  private Binding<JsApiService> supertype;

  public SettingsApi$$InjectAdapter() {
    // It has both a provide key and a members key, so it can construct SettingsApi through its
    // @Inject constructor.
    super("com.ZALDEDEX.TRTSporDijital.jsapi.SettingsApi", "members/com.ZALDEDEX.TRTSporDijital.jsapi.SettingsApi", false, SettingsApi.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    trackerService = (Binding<TrackerService>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.analytics.TrackerService", SettingsApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/com.ZALDEDEX.TRTSporDijital.jsapi.JsApiService", SettingsApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // TrackerService is a get binding because it is a constructor argument. The supertype is
    // needed only for member injection.
    getBindings.add(trackerService);
    injectMembersBindings.add(supertype);
  }

  /**
   * Constructs with the tracker first, then injects the JsApiService fields. SettingsApi declares
   * no injected fields of its own.
   */
  @Override
  public SettingsApi get() {
    SettingsApi result = new SettingsApi(trackerService.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsApi object) {
    supertype.injectMembers(object);
  }
}
