package com.ZALDEDEX.TRTSporDijital.model;

/**
 * A reading position in a folio: the focused article (its index in the folio's article list) and
 * the page shown in it.
 */
public class ScrollPosition {
    /**
     * The position of a folio that has not been read yet, which no article has: the viewer starts
     * such a folio at its first article in reading order, a right-bound one at its last index.
     */
    public static final ScrollPosition BEGINNING = new ScrollPosition(-1, 0);

    private final int _focusIndex;
    private final int _pageIndex;

    public ScrollPosition(int focusIndex, int pageIndex) {
        _focusIndex = focusIndex;
        _pageIndex = pageIndex;
    }

    public int getFocusIndex() {
        return _focusIndex;
    }

    public int getPageIndex() {
        return _pageIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ScrollPosition)) return false;
        ScrollPosition other = (ScrollPosition) obj;
        return _focusIndex == other._focusIndex && _pageIndex == other._pageIndex;
    }

    @Override
    public int hashCode() {
        return 31 * _focusIndex + _pageIndex;
    }
}
