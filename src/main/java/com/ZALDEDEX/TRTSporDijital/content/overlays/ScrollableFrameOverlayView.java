/*
 * Puts an ImageView inside a vertical or horizontal scroll view that fills the frame, so content
 * larger than the bounds can be scrolled. Changes of the lifecycle delegate's state start or drop
 * a background read of the overlay's content image. The read's callbacks set or clear the image
 * and report the ready state.
 */
package com.ZALDEDEX.TRTSporDijital.content.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.ZALDEDEX.TRTSporDijital.content.delegates.ContentLifecycleDelegate;
import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.ScrollableFrameOverlay;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Orientation;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;

/**
 * A frame whose content, an image at its own size in page pixels, scrolls within the overlay's
 * bounds: down, or sideways for a horizontal frame. The image is read in the background from near
 * on; it is ready once it is.
 */
public class ScrollableFrameOverlayView extends FrameLayout implements IOverlayView
{
    private final Article _article;
    private final ScrollableFrameOverlay _overlay;
    private final ImageView _contentView;
    private final OverlayLifecycleDelegate _lifecycleDelegate;
    /**
     * onLoaded and onUnloaded change the image and the ready state together, so the ready state
     * follows whether the content image is set.
     */
    private final BackgroundLoad<Bitmap> _contentLoad = new BackgroundLoad<Bitmap>()
    {
        @Override
        protected Bitmap read()
        {
            return decodeFile(_overlay.contentUri);
        }

        @Override
        protected void onLoaded(Bitmap content)
        {
            _contentView.setImageBitmap(content);
            _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
        }

        @Override
        protected void onUnloaded()
        {
            // Clearing the drawable drops the ImageView's reference to the bitmap while shouldLoad
            // is false.
            _contentView.setImageDrawable(null);
            _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NOT_READY);
        }
    };

    public ScrollableFrameOverlayView(Context context, Article article, ScrollableFrameOverlay overlay,
                                      Orientation orientation, SignalFactory signalFactory)
    {
        super(context);
        _article = article;
        _overlay = overlay;
        setContentDescription(overlay.contentDescriptionForAutomation);

        // horizontal picks the scroll direction; only one axis scrolls.
        ViewGroup scrollView = overlay.horizontal ? new HorizontalScrollView(context) : new ScrollView(context);
        _contentView = new ImageView(context);
        // WRAP_CONTENT lets the ImageView take the image's own size. That size is what the scroll
        // view scrolls over within the MATCH_PARENT frame.
        scrollView.addView(_contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        _lifecycleDelegate = new OverlayLifecycleDelegate(this, null, signalFactory)
        {
            @Override
            protected void onStateChanged()
            {
                // Every state change either asks for the content or drops it, according to
                // shouldLoad from the delegate.
                if (shouldLoad())
                {
                    _contentLoad.load();
                }
                else
                {
                    _contentLoad.unload();
                }
            }
        };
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
