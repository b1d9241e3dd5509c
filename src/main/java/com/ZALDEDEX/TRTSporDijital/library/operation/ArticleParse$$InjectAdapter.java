package com.ZALDEDEX.TRTSporDijital.library.operation;

import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.FolioXmlReader;
import com.ZALDEDEX.TRTSporDijital.logging.LoggingService;
import com.ZALDEDEX.TRTSporDijital.persistence.PersistenceManager;
import com.ZALDEDEX.TRTSporDijital.utils.FileUtils;
import com.ZALDEDEX.TRTSporDijital.utils.factories.StreamFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<ArticleParse>} implementation which satisfies 
 * Dagger's infrastructure requirements including:
 * - Injecting the injectable fields of {@link ArticleParse}
 * - Injecting the fields of {@link ArticleParse}'s supertypes
 */
public final class ArticleParse$$InjectAdapter extends Binding<ArticleParse>
    implements MembersInjector<ArticleParse> {
  private Binding<FolioXmlReader> folioXmlReaderBinding;
  private Binding<StreamFactory> streamFactoryBinding;
  private Binding<FileUtils> fileUtilsBinding;
  private Binding<PersistenceManager> persistenceManagerBinding;
  private Binding<LoggingService> loggingServiceBinding;
  /**
   * The members binding for Operation lets the superclass's injected fields be filled too.
   */
  private Binding<Operation> operationSupertypeBinding;

  public ArticleParse$$InjectAdapter() {
    // The provide key is null because ArticleParse has no injectable constructor. Instances are
    // created by callers and only get their members injected.
    super(null, "members/com.ZALDEDEX.TRTSporDijital.library.operation.ArticleParse", false, ArticleParse.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    folioXmlReaderBinding = (Binding<FolioXmlReader>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.foliomodel.parser.FolioXmlReader", ArticleParse.class);
    streamFactoryBinding = (Binding<StreamFactory>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.factories.StreamFactory", ArticleParse.class);
    fileUtilsBinding = (Binding<FileUtils>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.FileUtils", ArticleParse.class);
    persistenceManagerBinding = (Binding<PersistenceManager>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.persistence.PersistenceManager", ArticleParse.class);
    loggingServiceBinding = (Binding<LoggingService>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.logging.LoggingService", ArticleParse.class);
    // Only the members key of Operation is requested, so Operation's fields are injected without
    // Operation being provided as an instance.
    operationSupertypeBinding = (Binding<Operation>) linker.requestBinding("members/com.ZALDEDEX.TRTSporDijital.library.operation.Operation", ArticleParse.class, false, true);
  }

  /**
   * Used internally to collect the member dependencies
   * of this binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(folioXmlReaderBinding);
    injectMembersBindings.add(streamFactoryBinding);
    injectMembersBindings.add(fileUtilsBinding);
    injectMembersBindings.add(persistenceManagerBinding);
    injectMembersBindings.add(loggingServiceBinding);
    // All dependencies, including the supertype, are member dependencies, since this adapter never
    // constructs ArticleParse.
    injectMembersBindings.add(operationSupertypeBinding);
  }

  /**
   * Injects any member fields annotated with {@code @Inject}
   * on the specified {@code ArticleParse} instance and
   * any supertype fields.
   */
  @Override
  public void injectMembers(ArticleParse object) {
    object._folioXmlReader = folioXmlReaderBinding.get();
    object._streamFactory = streamFactoryBinding.get();
    object._fileUtils = fileUtilsBinding.get();
    object._persistenceManager = persistenceManagerBinding.get();
    object._loggingService = loggingServiceBinding.get();
    // Supertype fields are injected after this class's own fields.
    operationSupertypeBinding.injectMembers(object);
  }
}
