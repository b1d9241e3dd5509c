package com.ZALDEDEX.TRTSporDijital.library.operation;

import com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel;
import com.ZALDEDEX.TRTSporDijital.model.Subscription;
import com.ZALDEDEX.TRTSporDijital.purchasing.PurchasingService;

import java.util.Collections;
import java.util.Date;

/**
 * Records the store's answer to a subscription purchase: when it says paid, a subscription that
 * starts now and has no end is added to the library.
 */
public class Subscribe extends Operation<Void> {
    private final LibraryModel _libraryModel;
    private final String _productId;
    private final PurchasingService.PurchaseResponse _purchaseResponse;

    Subscribe(LibraryModel libraryModel, String productId, PurchasingService.PurchaseResponse purchaseResponse) {
        super(true);
        _libraryModel = libraryModel;
        _productId = productId;
        _purchaseResponse = purchaseResponse;
        setOwner(libraryModel);
    }

    @Override
    protected void doWork() {
        if (_purchaseResponse.isPaid()) {
            _libraryModel.addSubscriptions(_key, Collections.singletonList(new Subscription(_productId, new Date())));
        }
    }
}
