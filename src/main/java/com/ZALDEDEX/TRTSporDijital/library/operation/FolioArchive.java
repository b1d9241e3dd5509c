package com.ZALDEDEX.TRTSporDijital.library.operation;

import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.utils.FileUtils;

import java.io.File;

import javax.inject.Inject;

/**
 * Deletes a downloaded folio's content. The folio stays in the library, not installed and not
 * viewable (saved at once), and can be downloaded again.
 */
public class FolioArchive extends Operation<Void> {
    @Inject FileUtils _fileUtils;

    private final Folio _folio;

    FolioArchive(Folio folio) {
        super(true);
        _folio = folio;
        setOwner(folio);
    }

    @Override
    protected void doWork() throws Throwable {
        File root = _folio.getRoot();
        _folio.setViewable(_key, false);
        _folio.setInstalled(_key, false);
        _folio.setRoot(_key, null);
        _folio.persist();
        if (root != null) {
            _fileUtils.delete(root);
        }
    }
}
