package com.ZALDEDEX.TRTSporDijital.library.operation;

import com.ZALDEDEX.TRTSporDijital.entitlement.EntitlementService;
import com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel;

import javax.inject.Inject;

/**
 * Signs out. The folio list depends on the user, so the stored last-modified date of the list is
 * dropped, and the next update gets the whole list.
 */
public class SignOut extends Operation<Void> {
    @Inject EntitlementService _entitlementService;

    private final LibraryModel _libraryModel;

    SignOut(LibraryModel libraryModel) {
        super(true);
        _libraryModel = libraryModel;
        setOwner(libraryModel);
    }

    @Override
    protected void doWork() {
        _entitlementService.signOut();
        _libraryModel.setServerLastModifiedDate(_key, null);
    }
}
