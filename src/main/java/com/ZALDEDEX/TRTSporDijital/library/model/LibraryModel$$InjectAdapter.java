/*
 * Dagger binding for LibraryModel that builds it by calling its two-argument constructor and then
 * filling seven fields. attach must run before get or injectMembers, because it resolves every
 * dependency binding through the Linker. getDependencies reports the two constructor bindings in
 * one set and the seven field bindings in the other. get creates the instance with the constructor
 * bindings and then hands it to injectMembers.
 */
package com.ZALDEDEX.TRTSporDijital.library.model;

import com.ZALDEDEX.TRTSporDijital.auth.AuthenticationProvider;
import com.ZALDEDEX.TRTSporDijital.configuration.SettingsService;
import com.ZALDEDEX.TRTSporDijital.library.operation.OperationFactory;
import com.ZALDEDEX.TRTSporDijital.model.FolioFactory;
import com.ZALDEDEX.TRTSporDijital.persistence.PersistenceManager;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.AssetUtils;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.BackgroundExecutor;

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
public final class LibraryModel$$InjectAdapter extends Binding<LibraryModel> implements MembersInjector<LibraryModel>, Provider<LibraryModel> {
  /**
   * Used only by injectMembers; each holds the binding resolved in attach for one injected field
   * of LibraryModel.
   */
  private  Binding<SignalFactory> signalFactoryBinding;
  private  Binding<AuthenticationProvider> authenticationProviderBinding;
  private  Binding<PersistenceManager> persistenceManagerBinding;
  private  Binding<OperationFactory> operationFactoryBinding;
  private  Binding<BackgroundExecutor> executorBinding;
  /**
   * Constructor argument binding; it requests the same SignalFactory key as signalFactoryBinding,
   * so the constructor argument and the _signalFactory field each get their value through a
   * separate get call.
   */
  private  Binding<SignalFactory> constructorSignalFactoryBinding;
  private  Binding<FolioFactory> folioFactoryBinding;
  private  Binding<AssetUtils> assetUtilsBinding;
  private  Binding<SettingsService> settingsServiceBinding;

  public LibraryModel$$InjectAdapter() {
    super("com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel", "members/com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel", true, LibraryModel.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each request names the dependency by its fully qualified type key and passes
    // LibraryModel.class as the requester; the casts are unchecked, so each key string must match
    // the type of the field it is stored in.
    constructorSignalFactoryBinding = (Binding<SignalFactory>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.signal.SignalFactory", LibraryModel.class);
    authenticationProviderBinding = (Binding<AuthenticationProvider>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.auth.AuthenticationProvider", LibraryModel.class);
    persistenceManagerBinding = (Binding<PersistenceManager>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.persistence.PersistenceManager", LibraryModel.class);
    operationFactoryBinding = (Binding<OperationFactory>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.library.operation.OperationFactory", LibraryModel.class);
    executorBinding = (Binding<BackgroundExecutor>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.concurrent.BackgroundExecutor", LibraryModel.class);
    signalFactoryBinding = (Binding<SignalFactory>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.signal.SignalFactory", LibraryModel.class);
    folioFactoryBinding = (Binding<FolioFactory>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.model.FolioFactory", LibraryModel.class);
    assetUtilsBinding = (Binding<AssetUtils>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.AssetUtils", LibraryModel.class);
    settingsServiceBinding = (Binding<SettingsService>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.configuration.SettingsService", LibraryModel.class);
  }

  /**
   * Returns the binding's transitive dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments go into getBindings because get needs them; the rest go into
    // injectMembersBindings because only injectMembers reads them.
    getBindings.add(constructorSignalFactoryBinding);
    getBindings.add(authenticationProviderBinding);
    injectMembersBindings.add(persistenceManagerBinding);
    injectMembersBindings.add(operationFactoryBinding);
    injectMembersBindings.add(executorBinding);
    injectMembersBindings.add(signalFactoryBinding);
    injectMembersBindings.add(folioFactoryBinding);
    injectMembersBindings.add(assetUtilsBinding);
    injectMembersBindings.add(settingsServiceBinding);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   */
  @Override
  public LibraryModel get() {
    // Arguments follow the constructor's parameter order: signal factory first, then
    // authentication provider.
    LibraryModel result = new LibraryModel(constructorSignalFactoryBinding.get(), authenticationProviderBinding.get());
    // Field injection runs after construction, so the LibraryModel constructor cannot use any of
    // the seven injected fields.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any member fields on the given instance.
   */
  @Override
  public void injectMembers(LibraryModel object) {
    // Writes straight into LibraryModel's package-private fields, which works only because this
    // adapter shares LibraryModel's package.
    object._persistenceManager = persistenceManagerBinding.get();
    object._operationFactory = operationFactoryBinding.get();
    object._executor = executorBinding.get();
    object._signalFactory = signalFactoryBinding.get();
    object._folioFactory = folioFactoryBinding.get();
    object._assetUtils = assetUtilsBinding.get();
    object._settingsService = settingsServiceBinding.get();
  }

}
