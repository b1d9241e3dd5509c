package com.ZALDEDEX.TRTSporDijital.library;

import com.ZALDEDEX.TRTSporDijital.library.preview.FolioPreviewProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object's injectable constructor.
 * Includes bindings for the constructor's parameters, and
 * also all fields and methods to be injected.
 */
public final class PreviewCachingStrategyFactory$$InjectAdapter extends Binding<PreviewCachingStrategyFactory> implements MembersInjector<PreviewCachingStrategyFactory>, Provider<PreviewCachingStrategyFactory> {
  private  Binding<FolioPreviewProvider> _folioPreviewProvider;

  public PreviewCachingStrategyFactory$$InjectAdapter() {
    // The true argument marks this binding as a singleton, matching the @Singleton on the class.
    super("com.ZALDEDEX.TRTSporDijital.library.PreviewCachingStrategyFactory", "members/com.ZALDEDEX.TRTSporDijital.library.PreviewCachingStrategyFactory", true, PreviewCachingStrategyFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    _folioPreviewProvider = (Binding<FolioPreviewProvider>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.library.preview.FolioPreviewProvider", PreviewCachingStrategyFactory.class);
  }

  /**
   * Returns the binding's transitive dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The provider is injected into a field, so it belongs in the members set. The constructor
    // takes no arguments, so the get set stays empty.
    injectMembersBindings.add(_folioPreviewProvider);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   */
  @Override
  public PreviewCachingStrategyFactory get() {
    PreviewCachingStrategyFactory result = new PreviewCachingStrategyFactory();
    // The field is filled only after the constructor returns, so the constructor must not read the
    // provider.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any member fields on the given instance.
   */
  @Override
  public void injectMembers(PreviewCachingStrategyFactory object) {
    object._folioPreviewProvider = _folioPreviewProvider.get();
  }

}
