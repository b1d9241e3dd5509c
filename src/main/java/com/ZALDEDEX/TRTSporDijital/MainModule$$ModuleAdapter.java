/*
 * Describes MainModule to Dagger at run time. Dagger finds this adapter by the module's class name
 * plus the $$ModuleAdapter suffix when MainApplication calls ObjectGraph.create(new MainModule()).
 * The adapter gives the graph its injectable types, its module flags and one provides binding,
 * AuthenticationProvider, which is built from the EntitlementService binding.
 */
package com.ZALDEDEX.TRTSporDijital;

import com.ZALDEDEX.TRTSporDijital.auth.AuthenticationProvider;
import com.ZALDEDEX.TRTSporDijital.entitlement.EntitlementService;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manually-generated implementation of {@code ModuleAdapter<MainModule>}, in the form Dagger's annotation processor
 * gives it.
 */
public final class MainModule$$ModuleAdapter extends ModuleAdapter<MainModule> {
  /**
   * Each "members/<class>" key lets ObjectGraph.inject and ObjectGraph.get reach that class. A
   * class that calls inject(this) without an entry here gets an error, because no inject is
   * registered for its key. ActivityLifecycleService, fetched with get in MainApplication, needs
   * its entry for the same reason.
   */
  private static final String[] INJECTS = {
      "members/com.ZALDEDEX.TRTSporDijital.LibraryActivity",
      "members/com.ZALDEDEX.TRTSporDijital.library.settings.SettingsActivity",
      "members/com.ZALDEDEX.TRTSporDijital.library.CoverGridView",
      "members/com.ZALDEDEX.TRTSporDijital.library.CoverView",
      "members/com.ZALDEDEX.TRTSporDijital.library.EntitlementBannerView",
      "members/com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel",
      "members/com.ZALDEDEX.TRTSporDijital.library.model.LibraryViewModel",
      "members/com.ZALDEDEX.TRTSporDijital.library.operation.LibraryUpdate",
      "members/com.ZALDEDEX.TRTSporDijital.library.operation.SignIn",
      "members/com.ZALDEDEX.TRTSporDijital.library.operation.SignOut",
      "members/com.ZALDEDEX.TRTSporDijital.library.operation.Subscribe",
      "members/com.ZALDEDEX.TRTSporDijital.library.operation.FolioDownload",
      "members/com.ZALDEDEX.TRTSporDijital.library.operation.FolioArchive",
      "members/com.ZALDEDEX.TRTSporDijital.library.operation.FolioParse",
      "members/com.ZALDEDEX.TRTSporDijital.library.operation.ArticleParse",
      "members/com.ZALDEDEX.TRTSporDijital.folioview.FolioActivity",
      "members/com.ZALDEDEX.TRTSporDijital.content.HtmlAssetView",
      "members/com.ZALDEDEX.TRTSporDijital.content.overlays.VideoOverlayView",
      "members/com.ZALDEDEX.TRTSporDijital.content.overlays.AudioOverlayView",
      "members/com.ZALDEDEX.TRTSporDijital.content.overlays.web.WebOverlayView",
      "members/com.ZALDEDEX.TRTSporDijital.analytics.overlays.OverlayTracker",
      "members/com.ZALDEDEX.TRTSporDijital.jsapi.LibraryApiMediator",
      "members/com.ZALDEDEX.TRTSporDijital.jsapi.ReadingApiMediator",
      "members/com.ZALDEDEX.TRTSporDijital.webview.DpsWebViewClient",
      "members/com.ZALDEDEX.TRTSporDijital.webview.DpsWebViewGestureListener",
      "members/com.ZALDEDEX.TRTSporDijital.webview.DpsWebViewJavascriptInterface",
      "members/com.ZALDEDEX.TRTSporDijital.entitlement.DirectEntitlementService",
      "members/com.ZALDEDEX.TRTSporDijital.persistence.PersistenceManager",
      "members/com.ZALDEDEX.TRTSporDijital.utils.ActivityLifecycleService" };
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {};

  public MainModule$$ModuleAdapter() {
    // The flags mirror @Module(library = true) with the defaults overrides = false and complete =
    // true.
    super(MainModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, true /*library*/);
  }

  /**
   * Only used when the graph is given the module class instead of an instance.
   */
  @Override
  public MainModule newModule() {
    return new MainModule();
  }

  @Override
  public void getBindings(BindingsGroup bindings, MainModule module) {
    // The key is the type's full name with no qualifier, and it must equal the key under which
    // AuthenticationProvider is requested, or this binding is never found.
    bindings.contributeProvidesBinding("com.ZALDEDEX.TRTSporDijital.auth.AuthenticationProvider",
        new ProvideAuthenticationProviderProvidesAdapter(module));
  }

  /**
   * A {@code Binding<AuthenticationProvider>} for the {@code provideAuthenticationProvider} method of
   * {@code MainModule}.
   */
  public static final class ProvideAuthenticationProviderProvidesAdapter extends ProvidesBinding<AuthenticationProvider>
      implements Provider<AuthenticationProvider> {
    private final MainModule module;
    /**
     * Stays null until attach runs, so get only works after the graph has linked this binding.
     */
    private Binding<EntitlementService> entitlementService;

    public ProvideAuthenticationProviderProvidesAdapter(MainModule module) {
      // The arguments are the key; false for not a singleton, so each get calls the provides
      // method again; and the module and method names that Dagger uses in error messages.
      super("com.ZALDEDEX.TRTSporDijital.auth.AuthenticationProvider", false,
          "com.ZALDEDEX.TRTSporDijital.MainModule", "provideAuthenticationProvider");
      this.module = module;
      // A library binding is not reported as unused when nothing injects an
      // AuthenticationProvider.
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Resolves EntitlementService by key. MainModule.class names the requester in errors, and
      // the class loader loads the type if it needs an @Inject-constructor binding.
      entitlementService = (Binding<EntitlementService>) linker.requestBinding(
          "com.ZALDEDEX.TRTSporDijital.entitlement.EntitlementService", MainModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Declaring the dependency lets Dagger's graph checks see that this binding needs
      // EntitlementService.
      getBindings.add(entitlementService);
    }

    @Override
    public AuthenticationProvider get() {
      // Each call fetches an EntitlementService from its binding and passes it through
      // provideAuthenticationProvider, which returns it unchanged.
      return module.provideAuthenticationProvider(entitlementService.get());
    }
  }
}
