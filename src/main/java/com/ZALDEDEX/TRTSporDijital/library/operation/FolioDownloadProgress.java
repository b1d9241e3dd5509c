package com.ZALDEDEX.TRTSporDijital.library.operation;

/**
 * The progress of a folio download: the total is the size of the folio's zip; the downloaded
 * bytes grow while it arrives, and the extracted bytes reach the total once it is unzipped.
 */
public class FolioDownloadProgress extends DownloadProgress {
    public FolioDownloadProgress(long totalBytes) {
        super(totalBytes);
    }

    /**
     * @return A copy of this progress with the given counts; a null count stays as it is.
     */
    FolioDownloadProgress with(Long bytesDownloaded, Long bytesExtracted) {
        FolioDownloadProgress progress = new FolioDownloadProgress(getTotalBytes());
        override(progress, null, bytesDownloaded, bytesExtracted, null);
        return progress;
    }
}
