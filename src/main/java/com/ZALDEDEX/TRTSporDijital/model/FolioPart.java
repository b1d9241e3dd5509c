package com.ZALDEDEX.TRTSporDijital.model;

import com.ZALDEDEX.TRTSporDijital.utils.ModificationKey;

/**
 * A part of a folio's content that is installed with it. It accepts its own key and its folio's.
 */
public class FolioPart extends ContentImpl {
    /** Set by the folio that lists this part. */
    Folio _folio = null;
    boolean _installed = false;

    public Folio getFolio() {
        return _folio;
    }

    public synchronized boolean isInstalled() {
        return _installed;
    }

    public void setInstalled(ModificationKey key, boolean installed) {
        checkKey(key);
        synchronized (this) {
            _installed = installed;
        }
    }

    @Override
    public boolean validateKey(ModificationKey key) {
        return super.validateKey(key) || (_folio != null && _folio.validateKey(key));
    }
}
