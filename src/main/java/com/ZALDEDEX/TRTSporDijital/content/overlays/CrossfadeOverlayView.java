package com.ZALDEDEX.TRTSporDijital.content.overlays;

import android.content.Context;

import com.ZALDEDEX.TRTSporDijital.content.CrossfadeView;
import com.ZALDEDEX.TRTSporDijital.content.LoadPriority;
import com.ZALDEDEX.TRTSporDijital.foliomodel.ImageOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;

/**
 * An image overlay whose image fades in over its thumbnail (and its sharp viewport rendering over
 * the image, for a PDF page) as each loads.
 */
public class CrossfadeOverlayView extends CrossfadeView implements IOverlayView
{
    private final Article _article;
    private final ImageOverlay _overlay;

    /**
     * @param thumbnail May be null.
     * @param viewport May be null.
     * @param crossfadeDuration In milliseconds, or -1 for the platform's short animation time.
     */
    public CrossfadeOverlayView(Context context, LoadPriority.ContentType contentType, ImageOverlayView thumbnail,
                                ImageOverlayView image, ImageOverlayView viewport, SignalFactory signalFactory,
                                Article article, ImageOverlay overlay, int crossfadeDuration)
    {
        super(context, contentType, thumbnail, image, viewport, signalFactory, crossfadeDuration);
        _article = article;
        _overlay = overlay;
    }

    @Override
    public Overlay getData()
    {
        return _overlay;
    }

    @Override
    public Article getArticle()
    {
        return _article;
    }
}
