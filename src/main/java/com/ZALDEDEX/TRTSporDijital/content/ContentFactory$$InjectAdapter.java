/*
 * Supplies ContentFactory instances to Dagger 1's object graph by building them with the
 * no-argument constructor and then filling their seven injected fields. The linker calls attach
 * first, which looks up one binding per field by the dependency's class-name key and keeps it in
 * the matching adapter field. get and injectMembers then read from those stored bindings, so they
 * work only after attach has run. getDependencies reports the same seven bindings as member
 * dependencies so the graph can be checked as a whole.
 */
package com.ZALDEDEX.TRTSporDijital.content;

import com.ZALDEDEX.TRTSporDijital.folioview.controller.FolioViewUtils;
import com.ZALDEDEX.TRTSporDijital.folioview.model.FolioViewModel;
import com.ZALDEDEX.TRTSporDijital.image.BitmapFactory;
import com.ZALDEDEX.TRTSporDijital.pdf.PdfManager;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.ActivityLifecycleService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ContentFactory>} implementation which satisfies
 * Dagger's infrastructure requirements including: - Injecting
 * ContentFactory#_rendererFactory - Injecting
 * ContentFactory#_folioViewUtils - Injecting
 * ContentFactory#_bitmapFactory - Injecting
 * ContentFactory#_pdfManager - Injecting
 * ContentFactory#_folioViewModel - Injecting
 * ContentFactory#_signalFactory - Injecting
 * ContentFactory#_activityLifecycleService
 */
public final class ContentFactory$$InjectAdapter extends Binding<ContentFactory> implements Provider<ContentFactory>, MembersInjector<ContentFactory> {
  /**
   * Each field holds the Binding the linker resolved for the ContentFactory field of the same
   * name, and all of them stay null until attach runs.
   */
  private Binding<RendererFactory> _rendererFactory;
  private Binding<FolioViewUtils> _folioViewUtils;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<PdfManager> _pdfManager;
  private Binding<FolioViewModel> _folioViewModel;
  private Binding<SignalFactory> _signalFactory;
  private Binding<ActivityLifecycleService> _activityLifecycleService;

  public ContentFactory$$InjectAdapter() {
    // The first key is what other bindings request to obtain an instance, and the second, with the
    // members/ prefix, is the key for injecting an existing object; in Dagger 1's Binding
    // constructor the true argument marks the binding as a singleton, matching the @Singleton on
    // ContentFactory.
    super("com.ZALDEDEX.TRTSporDijital.content.ContentFactory", "members/com.ZALDEDEX.TRTSporDijital.content.ContentFactory", true, ContentFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request names the dependency by its fully qualified class name and records
    // ContentFactory.class as the class that requires it.
    _rendererFactory = (Binding<RendererFactory>) linker.requestBinding(
        "com.ZALDEDEX.TRTSporDijital.content.RendererFactory", ContentFactory.class);
    _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding(
        "com.ZALDEDEX.TRTSporDijital.folioview.controller.FolioViewUtils", ContentFactory.class);
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding(
        "com.ZALDEDEX.TRTSporDijital.image.BitmapFactory", ContentFactory.class);
    _pdfManager = (Binding<PdfManager>) linker.requestBinding(
        "com.ZALDEDEX.TRTSporDijital.pdf.PdfManager", ContentFactory.class);
    _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding(
        "com.ZALDEDEX.TRTSporDijital.folioview.model.FolioViewModel", ContentFactory.class);
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding(
        "com.ZALDEDEX.TRTSporDijital.signal.SignalFactory", ContentFactory.class);
    _activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding(
        "com.ZALDEDEX.TRTSporDijital.utils.ActivityLifecycleService", ContentFactory.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // Nothing is added to getBindings because the constructor takes no arguments; every dependency
    // is a field, so all seven go into the members set.
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_folioViewUtils);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_folioViewModel);
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_activityLifecycleService);
  }

  /**
   * Obtains an instance of ContentFactory with its members injected.
   */
  @Override
  public ContentFactory get() {
    // The instance is built with the no-argument constructor first, so its fields are null until
    // the injectMembers call below fills them.
    ContentFactory result = new ContentFactory();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any member fields which are not also included in its
   * constructor.
   */
  @Override
  public void injectMembers(ContentFactory object) {
    // Each get() asks the linked binding for its value, so whether an instance is shared depends
    // on that binding's own scope; calling this before attach throws a NullPointerException on the
    // first binding.
    object._rendererFactory = _rendererFactory.get();
    object._folioViewUtils = _folioViewUtils.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._pdfManager = _pdfManager.get();
    object._folioViewModel = _folioViewModel.get();
    object._signalFactory = _signalFactory.get();
    object._activityLifecycleService = _activityLifecycleService.get();
  }

}
