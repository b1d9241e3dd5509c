package com.ZALDEDEX.TRTSporDijital.library.operation;

import com.ZALDEDEX.TRTSporDijital.model.Folio;

public interface DownloadManager {
    void informOfArchive(Folio archive);
    /**
     * This accepts any BaseFolioDownload regardless of its progress type parameter.
     */
    void monitor(BaseFolioDownload<?> folioDownload);
    /**
     * Clears the download queue except for its top entry.
     */
    void clearDownloadQueueExceptTop();
}
