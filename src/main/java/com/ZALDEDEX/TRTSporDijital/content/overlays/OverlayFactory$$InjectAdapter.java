/*
 * Supplies `OverlayFactory` instances to a Dagger object graph by looking up thirteen dependency
 * bindings by type-name key, reporting them as member-injection dependencies, and copying each
 * resolved value into the matching field of the factory. `attach` must run before `get` or
 * `injectMembers`, because every binding field stays null until the linker fills it. `get` builds
 * a factory with its no-argument constructor and then fills all its fields through
 * `injectMembers`, so a factory from this adapter is never handed out half-injected.
 */
package com.ZALDEDEX.TRTSporDijital.content.overlays;

import com.ZALDEDEX.TRTSporDijital.content.MediaPlaybackManager;
import com.ZALDEDEX.TRTSporDijital.content.RendererFactory;
import com.ZALDEDEX.TRTSporDijital.content.overlays.binding.OverlayBindingActionService;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.FolioViewUtils;
import com.ZALDEDEX.TRTSporDijital.folioview.model.FolioViewModel;
import com.ZALDEDEX.TRTSporDijital.image.BitmapFactory;
import com.ZALDEDEX.TRTSporDijital.pdf.PdfManager;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.ActivityLifecycleService;
import com.ZALDEDEX.TRTSporDijital.utils.BitmapUtils;
import com.ZALDEDEX.TRTSporDijital.utils.MediaUtils;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.BackgroundExecutor;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding to inject <code>OverlayFactory</code> instances. The injected fields
 * of each <code>OverlayFactory</code> are bound at the same time.
 *
 */
public final class OverlayFactory$$InjectAdapter extends Binding<OverlayFactory> implements MembersInjector<OverlayFactory>, Provider<OverlayFactory> {

  /**
   * Each field holds the graph binding for one injected field of `OverlayFactory`; all thirteen
   * are null until `attach` assigns them.
   */
  private Binding<MediaUtils> _mediaUtils;
  private Binding<MediaPlaybackManager> _mediaManager;
  private Binding<BitmapUtils> _bitmapUtils;
  private Binding<BackgroundExecutor> _executor;
  private Binding<OverlayBindingActionService> _bindingService;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<ActivityLifecycleService> _activityLifecycleService;
  private Binding<FolioViewModel> _folioViewModel;
  private Binding<RendererFactory> _rendererFactory;
  private Binding<PdfManager> _pdfManager;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<FolioViewUtils> _folioViewUtils;
  private Binding<SignalFactory> _signalFactory;

  public OverlayFactory$$InjectAdapter() {
    // The first key is the plain class name used to provide instances and the second, prefixed
    // with "members/", is used for member injection; `true` marks the binding as a singleton, and
    // the class names who requires it.
    super("com.ZALDEDEX.TRTSporDijital.content.overlays.OverlayFactory", "members/com.ZALDEDEX.TRTSporDijital.content.overlays.OverlayFactory", true, OverlayFactory.class);
  }

  /**
   * Used internally to initialize each binding when the graph is first created.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each key is the fully qualified name of the dependency's type, and `OverlayFactory.class` is
    // passed as the requiring class; the casts are unchecked because `requestBinding` returns an
    // untyped `Binding`.
    _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.content.RendererFactory", OverlayFactory.class);
    _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.folioview.controller.FolioViewUtils", OverlayFactory.class);
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.image.BitmapFactory", OverlayFactory.class);
    _pdfManager = (Binding<PdfManager>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.pdf.PdfManager", OverlayFactory.class);
    _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.folioview.model.FolioViewModel", OverlayFactory.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils", OverlayFactory.class);
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.signal.SignalFactory", OverlayFactory.class);
    _activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.ActivityLifecycleService", OverlayFactory.class);
    _bindingService = (Binding<OverlayBindingActionService>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.content.overlays.binding.OverlayBindingActionService", OverlayFactory.class);
    _bitmapUtils = (Binding<BitmapUtils>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.BitmapUtils", OverlayFactory.class);
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.concurrent.BackgroundExecutor", OverlayFactory.class);
    _mediaManager = (Binding<MediaPlaybackManager>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.content.MediaPlaybackManager", OverlayFactory.class);
    _mediaUtils = (Binding<MediaUtils>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.MediaUtils", OverlayFactory.class);
  }

  /**
   * Used internally to retrieve and inject the transitive dependencies of the injections
   * associated with this binding. This binding provides instances of
   * <code>OverlayFactory</code>.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All thirteen bindings go into `injectMembersBindings` and none into `getBindings`, because
    // `OverlayFactory` takes its dependencies as fields and has no constructor arguments to
    // resolve.
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_folioViewUtils);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_folioViewModel);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_activityLifecycleService);
    injectMembersBindings.add(_bindingService);
    injectMembersBindings.add(_bitmapUtils);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_mediaManager);
    injectMembersBindings.add(_mediaUtils);
  }

  @Override public OverlayFactory get() {
    // Construction and injection happen together here, so the returned factory already has every
    // dependency field set.
    OverlayFactory result = new OverlayFactory();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(OverlayFactory object) {
    // Fields are assigned directly, which needs them to stay non-private in `OverlayFactory` and
    // this adapter to stay in the same package; each value comes from the `get()` of its own
    // binding.
    object._rendererFactory = _rendererFactory.get();
    object._folioViewUtils = _folioViewUtils.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._pdfManager = _pdfManager.get();
    object._folioViewModel = _folioViewModel.get();
    object._threadUtils = _threadUtils.get();
    object._signalFactory = _signalFactory.get();
    object._activityLifecycleService = _activityLifecycleService.get();
    object._bindingService = _bindingService.get();
    object._bitmapUtils = _bitmapUtils.get();
    object._executor = _executor.get();
    object._mediaManager = _mediaManager.get();
    object._mediaUtils = _mediaUtils.get();
  }

}
