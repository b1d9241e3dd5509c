package com.ZALDEDEX.TRTSporDijital.library.operation;

import com.ZALDEDEX.TRTSporDijital.entitlement.DirectEntitlementResponse;
import com.ZALDEDEX.TRTSporDijital.entitlement.EntitlementService;
import com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel;
import com.google.common.base.Strings;

import javax.inject.Inject;

/**
 * Signs in with e-mail and password. The folio list depends on the user, so the stored
 * last-modified date of the list is dropped, and the next update gets the whole list. Refused
 * credentials fail the operation and change nothing.
 */
public class SignIn extends Operation<Void> {
    @Inject EntitlementService _entitlementService;

    private final LibraryModel _libraryModel;
    private final String _username;
    private final String _password;

    SignIn(LibraryModel libraryModel, String username, String password) {
        super(true);
        _libraryModel = libraryModel;
        _username = username;
        _password = password;
        setOwner(libraryModel);
    }

    @Override
    protected void doWork() throws Exception {
        DirectEntitlementResponse response = _entitlementService.signIn(_username, _password);
        if (Strings.isNullOrEmpty(response.token)) {
            throw new Exception("Sign-in refused: HTTP " + response.httpResponseCode + ", error " + response.errorCode);
        }
        _libraryModel.setServerLastModifiedDate(_key, null);
    }
}
