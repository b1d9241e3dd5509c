/*
 * Plays the overlay's video in a video view that fills this frame. The lifecycle delegate's
 * shouldLoad decides whether the video is opened, which sets its URI and listens for activity
 * pauses, or closed, which stops it. Once the video view is prepared, the player is kept, the
 * saved position is sought, and the playback manager is told when play was asked for. A play or
 * pause changes the play request and the saved position. The player is forgotten, and the manager
 * told it stopped, when the surface is destroyed or the video is closed.
 */
package com.ZALDEDEX.TRTSporDijital.content.overlays;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.analytics.overlays.OverlayTracker;
import com.ZALDEDEX.TRTSporDijital.content.MediaPlaybackManager;
import com.ZALDEDEX.TRTSporDijital.content.delegates.ContentLifecycleDelegate;
import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle;
import com.ZALDEDEX.TRTSporDijital.content.overlays.binding.OverlayBindingActionService;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.VideoOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.OverlayType;
import com.ZALDEDEX.TRTSporDijital.folioview.FolioActivity;
import com.ZALDEDEX.TRTSporDijital.folioview.model.VideoOverlayViewModel;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Orientation;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.ActivityLifecycleService;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.BackgroundExecutor;

import javax.inject.Inject;

/**
 * Plays a video overlay in a platform video view: a tap plays or pauses it, and set to auto-start
 * it starts (after its delay) once its page is in view and focused. One media player plays at a
 * time, through the {@link MediaPlaybackManager}. It pauses when its page leaves the view or the
 * folio activity pauses, and goes on from there (kept in its view model); the video is opened from
 * near and let go of beyond.
 */
public class VideoOverlayView extends FrameLayout implements IOverlayView
{
    /**
     * Set by the injection in the constructor, so it is null before that call.
     */
    @Inject
    MediaPlaybackManager _mediaPlaybackManager;
    @Inject
    BackgroundExecutor _executor;

    private final Article _article;
    private final VideoOverlayViewModel _viewModel;
    private final VideoOverlay _overlay;
    private final ActivityLifecycleService _activityLifecycleService;
    private final OverlayTracker _tracker;
    private final VideoView _videoView;
    private final OverlayLifecycleDelegate _lifecycleDelegate;
    /** The video view's player while it is prepared. */
    private MediaPlayer _player = null;
    /**
     * Makes opening and closing happen once each, and adds the activity pause handler only once.
     */
    private boolean _videoOpened = false;
    /**
     * Set by a play that may come before the video is prepared; the prepared listener then reports
     * the start. Cleared by pause and by completion.
     */
    private boolean _playRequested = false;
    /** Pauses this view when another player starts and the media playback manager pauses its player. */
    private final Runnable _pausedByOther = new Runnable()
    {
        @Override
        public void run()
        {
            pause();
        }
    };

    /**
     * The pause signal is for any activity; only the folio activity's pause stops the video.
     */
    private final Signal.Handler<Activity> _activityPausedHandler = new Signal.Handler<Activity>()
    {
        @Override
        public void onDispatch(Activity activity)
        {
            if (activity instanceof FolioActivity)
            {
                pause();
            }
        }
    };

    public VideoOverlayView(Context context, Article article, VideoOverlayViewModel viewModel, Orientation orientation,
                            OverlayBindingActionService bindingService, ActivityLifecycleService activityLifecycleService,
                            SignalFactory signalFactory)
    {
        super(context);
        // Must run before the delegate is built below, since that takes the injected executor.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _article = article;
        _viewModel = viewModel;
        _overlay = viewModel.getOverlay();
        _activityLifecycleService = activityLifecycleService;
        _tracker = new OverlayTracker(article, _overlay, OverlayType.VIDEO);
        setContentDescription(_overlay.contentDescriptionForAutomation);

        _videoView = new VideoView(context);
        addView(_videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        _videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer player)
            {
                _player = player;
                // Picks up where the last pause left off; after completion the position is 0, so
                // the video starts over.
                _videoView.seekTo(_viewModel.getPosition());
                // A tap before preparation calls start while the player is still null; the manager
                // learns of the player here instead.
                if (_playRequested)
                {
                    _mediaPlaybackManager.onPlaybackStarted(player, _pausedByOther);
                }
            }
        });
        _videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer player)
            {
                // At the end the request is dropped and the position reset, so the next play
                // starts from 0.
                _playRequested = false;
                _viewModel.setPosition(0);
                _mediaPlaybackManager.onPlaybackStopped(player);
            }
        });
        // The video view lets go of its player when its surface goes (the activity is hidden).
        _videoView.getHolder().addCallback(new SurfaceHolder.Callback()
        {
            @Override
            public void surfaceCreated(SurfaceHolder holder)
            {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
            {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder)
            {
                // After this, pause no longer saves a position, so the last saved position is kept
                // for the next preparation.
                forgetPlayer();
            }
        });

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A tap toggles: it pauses while playing, and otherwise records a manual start and
                // plays.
                if (_videoView.isPlaying())
                {
                    pause();
                }
                else
                {
                    _lifecycleDelegate.manuallyStart();
                    play(false);
                }
            }
        });

        _lifecycleDelegate = new OverlayLifecycleDelegate(this, bindingService, _overlay.autoStart, _overlay.autoStartDelay,
                _executor, activityLifecycleService, signalFactory)
        {
            @Override
            protected void onStateChanged()
            {
                // Any state other than IN_VIEW pauses, so the video stops as soon as its page
                // leaves the view.
                if (_state != IContentLifecycle.LifecycleState.IN_VIEW)
                {
                    pause();
                }
                // Opening and closing are both guarded by the opened flag, so repeated state
                // changes do nothing extra.
                if (shouldLoad())
                {
                    openVideo();
                }
                else
                {
                    closeVideo();
                }
            }

            @Override
            public void onAutoStart()
            {
                // Posted to the view's thread, and canAutoStart is checked when the post runs, not
                // when it was scheduled.
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (canAutoStart())
                        {
                            play(true);
                        }
                    }
                });
            }
        };
        // Nothing is to load before the video plays.
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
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

    private void openVideo()
    {
        if (!_videoOpened)
        {
            _videoOpened = true;
            // Removed again in closeVideo, so the handler is only registered while the video is
            // opened.
            _activityLifecycleService.getActivityPausedSignal().add(_activityPausedHandler);
            _videoView.setVideoURI(_overlay.uri);
        }
    }

    private void closeVideo()
    {
        if (_videoOpened)
        {
            _videoOpened = false;
            _activityLifecycleService.getActivityPausedSignal().remove(_activityPausedHandler);
            // The manager is told the player stopped before playback is stopped, while the player
            // is still known.
            forgetPlayer();
            _videoView.stopPlayback();
        }
    }

    /**
     * Records the request first, so a video that is not yet prepared reports its start when it
     * becomes prepared.
     */
    private void play(boolean autoStart)
    {
        _playRequested = true;
        _videoView.start();
        if (_player != null)
        {
            // Only a prepared player can be handed to the manager here; otherwise the prepared
            // listener does it.
            _mediaPlaybackManager.onPlaybackStarted(_player, _pausedByOther);
        }
        // Each play is tracked, with autoStart telling an automatic start from a tap.
        _tracker.trackStart(autoStart);
    }

    /**
     * Pauses playback, keeping the position to go on from.
     */
    private void pause()
    {
        _playRequested = false;
        if (_player != null)
        {
            // The position is saved only while a player exists, so an unprepared or released video
            // keeps its last saved position.
            _viewModel.setPosition(_videoView.getCurrentPosition());
        }
        _videoView.pause();
    }

    private void forgetPlayer()
    {
        // Does nothing without a player, so calls from both the surface callback and closeVideo
        // are harmless.
        if (_player != null)
        {
            _mediaPlaybackManager.onPlaybackStopped(_player);
            _player = null;
        }
    }
}
