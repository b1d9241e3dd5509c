package com.ZALDEDEX.TRTSporDijital.library.preview;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The order in which cover previews load: previews for covers in view before those cached ahead of
 * the scroll, and for the same reason the most recently requested first, since that is what the
 * reader looks at now.
 */
public class PreviewLoadPriority implements Comparable<PreviewLoadPriority>
{
    /**
     * Why a preview is loaded, the most urgent first.
     */
    public enum LoadReason
    {
        IN_VIEW,
        NEAR_VIEW
    }

    private static final AtomicLong _requestCount = new AtomicLong();

    private final LoadReason _reason;
    private final long _requestNumber;

    private PreviewLoadPriority(LoadReason reason)
    {
        _reason = reason;
        _requestNumber = _requestCount.incrementAndGet();
    }

    /**
     * The more urgent priority is the smaller one.
     */
    @Override
    public int compareTo(PreviewLoadPriority other)
    {
        int compare = _reason.compareTo(other._reason);
        if (compare == 0)
        {
            compare = Long.compare(other._requestNumber, _requestNumber);
        }
        return compare;
    }

    /**
     * Makes the priorities for one load reason, each newer than the ones before.
     */
    public static class PreviewLoadPriorityGenerator
    {
        private final LoadReason _reason;

        public PreviewLoadPriorityGenerator(LoadReason reason)
        {
            _reason = reason;
        }

        public PreviewLoadPriority next()
        {
            return new PreviewLoadPriority(_reason);
        }
    }
}
