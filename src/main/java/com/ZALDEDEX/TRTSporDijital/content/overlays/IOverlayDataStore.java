package com.ZALDEDEX.TRTSporDijital.content.overlays;

import com.ZALDEDEX.TRTSporDijital.model.Article;

/**
 * Keeps what overlay views have to remember beyond their own life (a multi-state overlay's state,
 * whether a web overlay was opened), so that a page built again shows its overlays as the reader
 * left them.
 */
public interface IOverlayDataStore
{
    /**
     * @return What was stored for the overlay of the article, or null.
     */
    Object getData(Article article, String overlayId);

    void setData(Article article, String overlayId, Object data);
}
