package com.ZALDEDEX.TRTSporDijital.content.overlays;

import android.content.Context;
import android.view.View;

import com.ZALDEDEX.TRTSporDijital.content.AssetView;
import com.ZALDEDEX.TRTSporDijital.content.LoadPriority;
import com.ZALDEDEX.TRTSporDijital.content.RendererFactory;
import com.ZALDEDEX.TRTSporDijital.content.delegates.ContentLifecycleDelegate;
import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Asset;
import com.ZALDEDEX.TRTSporDijital.foliomodel.ImageOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Orientation;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;

/**
 * One asset of an image overlay. On its own it loads from near and is ready once it shows its
 * image; as a layer of a {@link CrossfadeOverlayView} that view loads it.
 */
public class ImageOverlayView extends AssetView implements IOverlayView
{
    private final Article _article;
    private final ImageOverlay _overlay;
    private final OverlayLifecycleDelegate _lifecycleDelegate;

    /**
     * @param stretchToBounds Whether the image fills the overlay's bounds (an image file, drawn at
     *            their size) rather than keeping its aspect ratio (a PDF page, drawn at its own size).
     */
    public ImageOverlayView(Context context, Article article, ImageOverlay overlay, Asset asset, Orientation orientation,
                            RendererFactory.Renderer renderer, LoadPriority.ContentType contentType,
                            SignalFactory signalFactory, boolean stretchToBounds)
    {
        super(context, asset, renderer, contentType, signalFactory);
        _article = article;
        _overlay = overlay;
        setScaleType(stretchToBounds ? ScaleType.FIT_XY : ScaleType.FIT_CENTER);

        _lifecycleDelegate = new OverlayLifecycleDelegate(this, null, signalFactory)
        {
            @Override
            protected void onStateChanged()
            {
                if (shouldLoad())
                {
                    load();
                }
                else
                {
                    unload();
                }
            }
        };
        getLoadedChangedSignal().add(new Signal.Handler<AssetView>()
        {
            @Override
            public void onDispatch(AssetView view)
            {
                _lifecycleDelegate.setReadyState(isLoaded() ? IContentLifecycle.ReadyState.READY_TO_DISPLAY : IContentLifecycle.ReadyState.NOT_READY);
            }
        });
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public ContentLifecycleDelegate getLifecycleDelegate()
    {
        return _lifecycleDelegate;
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
