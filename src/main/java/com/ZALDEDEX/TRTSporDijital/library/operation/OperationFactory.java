/*
 * Builds each operation through its package-private constructor and then has the application graph
 * fill its @Inject fields; that includes _operationManager, which start uses, so operations must
 * come from here. The caller starts the returned operation.
 */
package com.ZALDEDEX.TRTSporDijital.library.operation;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.purchasing.PurchasingService;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Creates the operations, with their members injected from the app's graph.
 */
@Singleton
public class OperationFactory {
    /**
     * A provider, so the library model is looked up when an operation is created rather than when
     * the factory is built.
     */
    private final Provider<LibraryModel> _libraryModelProvider;

    @Inject
    public OperationFactory(Provider<LibraryModel> libraryModelProvider) {
        _libraryModelProvider = libraryModelProvider;
    }

    public LibraryUpdate createUpdate(LibraryModel libraryModel) {
        return inject(new LibraryUpdate(libraryModel));
    }

    /**
     * @param libraryModel The model whose sign-in changes, or null for the app's one.
     */
    public SignIn createSignIn(String username, String password, LibraryModel libraryModel) {
        // A null model falls back to the app's model from the provider.
        return inject(new SignIn(libraryModel == null ? _libraryModelProvider.get() : libraryModel, username, password));
    }

    public SignOut createSignOut() {
        // Sign-out always works on the app's model.
        return inject(new SignOut(_libraryModelProvider.get()));
    }

    public Subscribe createSubscribe(LibraryModel libraryModel, String productId, PurchasingService.PurchaseResponse purchaseResponse) {
        return inject(new Subscribe(libraryModel, productId, purchaseResponse));
    }

    public FolioDownload createFolioDownload(Folio folio) {
        return inject(new FolioDownload(folio));
    }

    public FolioArchive createFolioArchive(Folio folio) {
        return inject(new FolioArchive(folio));
    }

    /**
     * @param focusIndex The index in the folio's articles of the article to parse first.
     */
    public FolioParse createFolioParse(Folio folio, int focusIndex) {
        // An index of 0 or one outside the article list leaves the articles in their order.
        return inject(new FolioParse(folio, focusIndex));
    }

    public ArticleParse createArticleParse(Article article, boolean isRightBinding) {
        return inject(new ArticleParse(article, isRightBinding));
    }

    private <O extends Operation<?>> O inject(O operation) {
        return MainApplication.getApplication().getApplicationGraph().inject(operation);
    }
}
