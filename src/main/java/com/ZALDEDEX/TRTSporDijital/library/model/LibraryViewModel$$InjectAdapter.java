package com.ZALDEDEX.TRTSporDijital.library.model;

import com.ZALDEDEX.TRTSporDijital.configuration.SettingsService;
import com.ZALDEDEX.TRTSporDijital.library.operation.OperationManager;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.RenditionUtils;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<LibraryViewModel>} implementation which satisfies 
 * Dagger's infrastructure requirements including:
 * - Injecting the annotated constructor {@link LibraryViewModel#LibraryViewModel(com.ZALDEDEX.TRTSporDijital.signal.SignalFactory, com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel)}
 * - Injecting the injectable fields of {@link LibraryViewModel}
 * - Providing this binding directly to the {@code ObjectGraph}
 */
public final class LibraryViewModel$$InjectAdapter extends Binding<LibraryViewModel>
    implements MembersInjector<LibraryViewModel>, Provider<LibraryViewModel> {
  /**
   * The constructor dependencies are signalFactory and constructorLibraryModel, and the rest feed
   * field injection.
   */
  private Binding<SignalFactory> signalFactoryBinding;
  private Binding<LibraryModel> constructorLibraryModelBinding;
  private Binding<LibraryModel> fieldLibraryModelBinding;
  private Binding<BackgroundExecutor> executorBinding;
  private Binding<RenditionUtils> renditionUtilsBinding;
  private Binding<SettingsService> settingsServiceBinding;
  private Binding<OperationManager> operationManagerBinding;

  public LibraryViewModel$$InjectAdapter() {
    // The arguments are the provide key, the members key, the singleton flag matching @Singleton,
    // and the requiring class.
    super("com.ZALDEDEX.TRTSporDijital.library.model.LibraryViewModel", "members/com.ZALDEDEX.TRTSporDijital.library.model.LibraryViewModel", true, LibraryViewModel.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    signalFactoryBinding = (Binding<SignalFactory>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.signal.SignalFactory", LibraryViewModel.class);
    // LibraryModel is requested twice under the same key, once for the constructor parameter and
    // once for the _libraryModel field.
    constructorLibraryModelBinding = (Binding<LibraryModel>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel", LibraryViewModel.class);
    fieldLibraryModelBinding = (Binding<LibraryModel>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel", LibraryViewModel.class);
    executorBinding = (Binding<BackgroundExecutor>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.concurrent.BackgroundExecutor", LibraryViewModel.class);
    renditionUtilsBinding = (Binding<RenditionUtils>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.RenditionUtils", LibraryViewModel.class);
    settingsServiceBinding = (Binding<SettingsService>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.configuration.SettingsService", LibraryViewModel.class);
    operationManagerBinding = (Binding<OperationManager>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.library.operation.OperationManager", LibraryViewModel.class);
  }

  /**
   * Used internally to collect the constructor and member dependencies
   * of this binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments go into getBindings, and injected fields go into
    // injectMembersBindings.
    getBindings.add(signalFactoryBinding);
    getBindings.add(constructorLibraryModelBinding);
    injectMembersBindings.add(fieldLibraryModelBinding);
    injectMembersBindings.add(executorBinding);
    injectMembersBindings.add(renditionUtilsBinding);
    injectMembersBindings.add(settingsServiceBinding);
    injectMembersBindings.add(operationManagerBinding);
  }

  /**
   * Provides an instance of {@code LibraryViewModel} with its
   * dependencies injected.
   */
  @Override
  public LibraryViewModel get() {
    // Field injection runs after construction, so the fields the constructor sets itself are
    // assigned once more here.
    LibraryViewModel result = new LibraryViewModel(signalFactoryBinding.get(), constructorLibraryModelBinding.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects any member fields annotated with {@code @Inject}
   * on the specified {@code LibraryViewModel} instance.
   */
  @Override
  public void injectMembers(LibraryViewModel object) {
    object._libraryModel = fieldLibraryModelBinding.get();
    object._executor = executorBinding.get();
    object._renditionUtils = renditionUtilsBinding.get();
    object._settingsService = settingsServiceBinding.get();
    object._operationManager = operationManagerBinding.get();
  }
}
