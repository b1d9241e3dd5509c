package com.ZALDEDEX.TRTSporDijital.content.overlays;

import com.ZALDEDEX.TRTSporDijital.content.IContent;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.model.Article;

/**
 * The content of one overlay of a page, made by {@link OverlayFactory}.
 */
public interface IOverlayView extends IContent
{
    /**
     * @return The overlay this view shows.
     */
    Overlay getData();

    /**
     * @return The article whose page the overlay is on.
     */
    Article getArticle();
}
