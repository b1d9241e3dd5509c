package com.ZALDEDEX.TRTSporDijital.library.operation;

/**
 * Wraps the download progress for all types of downloads (folios and articles). Wraps the total bytes being downloaded,
 * as well as the amount of bytes completed on download, validation, and extraction.
 * <b>All values encapsulated herein are in bytes.</b>
 */
public class DownloadProgress {
    private long _totalBytes = 0;
    private long _bytesDownloaded = 0; // Bytes downloaded. Not necessarily total bytes.
    private long _bytesValidated = 0; // Bytes validated. Not necessarily total bytes - just what has passed validation
    private long _bytesExtracted = 0; // Bytes extracted. Not necessarily total bytes - just what has been extracted from bytes downloaded & validated.
    
    /**
     * Constructs a new instance with the specified total size.
     * @param totalBytes The total number of bytes to download, which are the downloaded, validated, and extracted
     * bytes combined (the total download size of the folio).
     */
    public DownloadProgress(long totalBytes) {
        _totalBytes = totalBytes;
    }

    /**
     * Only the downloaded count has a setter, and validated and extracted change only through
     * override.
     */
    protected void setBytesDownloaded(long bytes) {
        _bytesDownloaded = bytes;
    }
    
    /** The total bytes used in download, validation, and extraction. */
    public long getTotalBytes() {
        return _totalBytes;
    }
    
    /** The bytes downloaded. */
    public long getBytesDownloaded() {
        return _bytesDownloaded;
    }
    
    /** The bytes that have been validated. */
    public long getBytesValidated() {
        return _bytesValidated;
    }
    
    /** The bytes extracted. */
    public long getBytesExtracted() {
        return _bytesExtracted;
    }
        
    /**
     * Each long is folded into an int by XORing its high and low halves. For example, 5000000000
     * (0x12A05F200) folds to 0x2A05F201.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (_bytesDownloaded ^ (_bytesDownloaded >>> 32));
        result = prime * result + (int) (_bytesExtracted ^ (_bytesExtracted >>> 32));
        result = prime * result + (int) (_bytesValidated ^ (_bytesValidated >>> 32));
        result = prime * result + (int) (_totalBytes ^ (_totalBytes >>> 32));
        return result;
    }

    /**
     * All four counters take part, so this stays consistent with hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DownloadProgress other = (DownloadProgress) obj;
        if (_bytesDownloaded != other._bytesDownloaded)
            return false;
        if (_bytesExtracted != other._bytesExtracted)
            return false;
        if (_bytesValidated != other._bytesValidated)
            return false;
        if (_totalBytes != other._totalBytes)
            return false;
        return true;
    }

    /**
     * Writes into currentProgress, not this instance. A null argument copies the matching value
     * from this instance instead.
     */
    protected void override(DownloadProgress currentProgress, Long totalBytes, Long bytesDownloaded, Long
            bytesExtracted, Long bytesValidated) {
        currentProgress._totalBytes = totalBytes == null ? _totalBytes : totalBytes;
        currentProgress._bytesDownloaded = bytesDownloaded == null ? _bytesDownloaded : bytesDownloaded;
        currentProgress._bytesValidated = bytesValidated == null ? _bytesValidated : bytesValidated;
        currentProgress._bytesExtracted = bytesExtracted == null ? _bytesExtracted : bytesExtracted;
    }

}
