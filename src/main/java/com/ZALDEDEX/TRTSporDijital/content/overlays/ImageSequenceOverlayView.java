/*
 * Plays a list of images frame by frame by posting a runnable to the view's own queue at the
 * overlay's interval, in milliseconds as postDelayed takes it. Taps toggle between play and stop,
 * and the lifecycle delegate's auto-start plays it. The same delegate decides when the bitmaps are
 * decoded in the background and when they are dropped. It also stops playback whenever the page
 * leaves the in-view state. _index is the shared position: playback moves it even while no bitmaps
 * are loaded, and a later load shows the image at it.
 */
package com.ZALDEDEX.TRTSporDijital.content.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.ZALDEDEX.TRTSporDijital.analytics.overlays.OverlayTracker;
import com.ZALDEDEX.TRTSporDijital.content.delegates.ContentLifecycleDelegate;
import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle;
import com.ZALDEDEX.TRTSporDijital.foliomodel.ImageSequenceOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.OverlayType;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Orientation;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.ActivityLifecycleService;
import com.ZALDEDEX.TRTSporDijital.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps through a sequence of images, one every interval: a tap plays or pauses it, and set to
 * auto-start it plays once its page is in view and focused. At the end it stops on the last image,
 * or starts over when it loops. The images are read in the background from near on, at the size of
 * the overlay's bounds; it is ready once they are.
 */
public class ImageSequenceOverlayView extends ImageView implements IOverlayView
{
    private final Article _article;
    private final ImageSequenceOverlay _overlay;
    private final BitmapUtils _bitmapUtils;
    /**
     * These are the bounds for the orientation the view was built for; the images are decoded at
     * their width and height.
     */
    private final Rect _bounds;
    private final OverlayTracker _tracker;
    private final OverlayLifecycleDelegate _lifecycleDelegate;
    /** The images while they are loaded, or null. */
    private List<Bitmap> _images = null;
    private final BackgroundLoad<List<Bitmap>> _imagesLoad = new BackgroundLoad<List<Bitmap>>()
    {
        @Override
        protected List<Bitmap> read()
        {
            List<Bitmap> images = new ArrayList<Bitmap>();
            for (Uri uri : _overlay.images)
            {
                images.add(_bitmapUtils.decodeFile(uri, _bounds.width(), _bounds.height()));
            }
            return images;
        }

        @Override
        protected void onLoaded(List<Bitmap> images)
        {
            _images = images;
            // Shows the image at the kept position, so a reload resumes at the frame that was
            // shown.
            showImage(_index);
            _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
        }

        @Override
        protected void onUnloaded()
        {
            _images = null;
            setImageDrawable(null);
            _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NOT_READY);
        }
    };
    private int _index = 0;
    private boolean _playing = false;

    /**
     * Posted with the interval. Each run shows one more image and, through showNextImage, posts
     * itself again unless the sequence has ended.
     */
    private final Runnable _stepRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            showNextImage();
        }
    };

    public ImageSequenceOverlayView(Article article, ImageSequenceOverlay overlay, Context context, Orientation orientation,
                                    BitmapUtils bitmapUtils, ActivityLifecycleService activityLifecycleService)
    {
        super(context);
        _article = article;
        _overlay = overlay;
        _bitmapUtils = bitmapUtils;
        _bounds = orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;
        _tracker = new OverlayTracker(article, overlay, OverlayType.IMAGE_SEQUENCE);
        setContentDescription(overlay.contentDescriptionForAutomation);
        setScaleType(ScaleType.FIT_XY);

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (_playing)
                {
                    stop();
                }
                else
                {
                    play(false);
                }
            }
        });

        _lifecycleDelegate = new OverlayLifecycleDelegate(this, overlay.autoStart, 0, null, activityLifecycleService,
                new SignalFactory())
        {
            @Override
            protected void onStateChanged()
            {
                // Any state other than in view cancels the pending step, so nothing plays off
                // screen; the load decision follows separately.
                if (_state != IContentLifecycle.LifecycleState.IN_VIEW)
                {
                    stop();
                }
                if (shouldLoad())
                {
                    _imagesLoad.load();
                }
                else
                {
                    _imagesLoad.unload();
                }
            }

            @Override
            public void onAutoStart()
            {
                play(true);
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

    /**
     * Plays from the image shown, or from the first when the last one is shown.
     */
    private void play(boolean autoStart)
    {
        // With one image or none there is nothing to step through, and a sequence already playing
        // is not scheduled twice.
        if (!_playing && _overlay.images.size() > 1)
        {
            _playing = true;
            _tracker.trackStart(autoStart);
            // Example: with 5 images at index 4, play restarts at 0, and the first step shows
            // index 1 after one interval.
            if (_index == _overlay.images.size() - 1)
            {
                showImage(0);
            }
            postDelayed(_stepRunnable, _overlay.interval);
        }
    }

    private void stop()
    {
        _playing = false;
        // Drops the pending step, so a step already queued does not run after a stop.
        removeCallbacks(_stepRunnable);
    }

    private void showNextImage()
    {
        // Wraps to 0 after the last index. Example with 4 images and no loop: index 2 steps to 3,
        // the last, and playback stops there. When looping, index 3 steps to 0 and the next step
        // is posted.
        int next = _index + 1 < _overlay.images.size() ? _index + 1 : 0;
        showImage(next);
        if (!_overlay.loop && next == _overlay.images.size() - 1)
        {
            stop();
        }
        else
        {
            postDelayed(_stepRunnable, _overlay.interval);
        }
    }

    private void showImage(int index)
    {
        _index = index;
        // Without loaded bitmaps only the position moves. The size check keeps the index within
        // the decoded list.
        if (_images != null && index < _images.size())
        {
            setImageBitmap(_images.get(index));
        }
    }
}
