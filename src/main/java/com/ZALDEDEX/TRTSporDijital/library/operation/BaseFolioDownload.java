package com.ZALDEDEX.TRTSporDijital.library.operation;

import com.ZALDEDEX.TRTSporDijital.model.Folio;

/**
 * An operation that installs a folio's content, reporting progress of type P. It changes the
 * folio, so it holds the folio's key while it runs.
 */
public abstract class BaseFolioDownload<P> extends Operation<P> {
    protected final Folio _folio;

    protected BaseFolioDownload(Folio folio) {
        super(true);
        _folio = folio;
        setOwner(folio);
    }
}
