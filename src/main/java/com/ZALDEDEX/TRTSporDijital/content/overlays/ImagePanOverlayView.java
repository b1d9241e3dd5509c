/*
 * Shows an image at its own pixel size through a matrix translation and lets a drag move it within
 * the view's bounds. Changes of the lifecycle delegate's state start or drop a background read of
 * the overlay's image. The read's callbacks set the bitmap, reapply the current matrix and report
 * the ready state. onTouchEvent takes over touches only while a loaded image is wider or taller
 * than the view, and panTo clamps each offset so the image keeps covering the bounds.
 */
package com.ZALDEDEX.TRTSporDijital.content.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ZALDEDEX.TRTSporDijital.content.delegates.ContentLifecycleDelegate;
import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle;
import com.ZALDEDEX.TRTSporDijital.foliomodel.ImagePanOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Orientation;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;

/**
 * An image larger than the overlay's bounds, at its own size in page pixels, that the reader moves
 * with a finger within the bounds (from its top left corner first). The image is read in the
 * background from near on; it is ready once it is.
 */
public class ImagePanOverlayView extends ImageView implements IOverlayView
{
    private final Article _article;
    private final ImagePanOverlay _overlay;
    private final OverlayLifecycleDelegate _lifecycleDelegate;
    /**
     * Holds the current translation. It survives an unload, so a reloaded image comes back at the
     * offset the reader left it.
     */
    private final Matrix _matrix = new Matrix();
    private Bitmap _image = null;
    private final BackgroundLoad<Bitmap> _imageLoad = new BackgroundLoad<Bitmap>()
    {
        @Override
        protected Bitmap read()
        {
            return decodeFile(_overlay.imageUri);
        }

        @Override
        protected void onLoaded(Bitmap image)
        {
            _image = image;
            setImageBitmap(image);
            // Applies the kept translation to the new bitmap. On first load the matrix is still
            // the identity, which puts the image's top left corner at the bounds' corner.
            setImageMatrix(_matrix);
            _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
        }

        @Override
        protected void onUnloaded()
        {
            _image = null;
            setImageDrawable(null);
            _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NOT_READY);
        }
    };
    private float _offsetX = 0;
    private float _offsetY = 0;
    private float _lastX;
    private float _lastY;

    public ImagePanOverlayView(Context context, Article article, ImagePanOverlay overlay, Orientation orientation,
                               SignalFactory signalFactory)
    {
        super(context);
        _article = article;
        _overlay = overlay;
        setContentDescription(overlay.contentDescriptionForAutomation);
        // With MATRIX, ImageView draws through the matrix given to setImageMatrix, with no scaling
        // of its own.
        setScaleType(ScaleType.MATRIX);

        _lifecycleDelegate = new OverlayLifecycleDelegate(this, null, signalFactory)
        {
            @Override
            protected void onStateChanged()
            {
                if (shouldLoad())
                {
                    _imageLoad.load();
                }
                else
                {
                    _imageLoad.unload();
                }
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A missing image, or one that fits both ways, leaves the touch to ImageView's default
        // handling.
        if (_image == null || (_image.getWidth() <= getWidth() && _image.getHeight() <= getHeight()))
        {
            return super.onTouchEvent(event);
        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            // The folio view does not turn the page while the image moves.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            panTo(_offsetX + event.getX() - _lastX, _offsetY + event.getY() - _lastY);
        }
        // The last point is stored on every event, including the down, so each move pans by the
        // distance since the previous event.
        _lastX = event.getX();
        _lastY = event.getY();
        return true;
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

    /**
     * Moves the image's top left corner to the offset, as far as the image still covers the bounds.
     */
    private void panTo(float offsetX, float offsetY)
    {
        // Offsets run from 0 down to view size minus image size. Example: a 400 wide view and a
        // 1000 wide image allow -600 to 0, so -700 becomes -600 and 50 becomes 0. An image 300
        // high in a 500 high view gives min(200, 0) = 0, which fixes that axis at 0.
        _offsetX = Math.max(Math.min(offsetX, 0), Math.min(getWidth() - _image.getWidth(), 0));
        _offsetY = Math.max(Math.min(offsetY, 0), Math.min(getHeight() - _image.getHeight(), 0));
        _matrix.setTranslate(_offsetX, _offsetY);
        setImageMatrix(_matrix);
    }
}
