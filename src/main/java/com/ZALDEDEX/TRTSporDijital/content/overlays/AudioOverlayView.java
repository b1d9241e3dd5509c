/*
 * Ties a play/pause icon to a platform MediaPlayer through three pieces of state: _playRequested
 * (what a tap or auto-start last asked for, and what the icon shows), _preparing (a background
 * prepare is running) and _player (set only once prepared and still in load range). play() either
 * starts the existing player or launches one background prepare, whose result comes back on the UI
 * thread to onPlayerPrepared. pause() and the lifecycle delegate's state changes undo that work.
 * Each start goes through startPlayer, so the MediaPlaybackManager can pause the previous player
 * and call back _pausedByOther, and the notification follows the playing state.
 */
package com.ZALDEDEX.TRTSporDijital.content.overlays;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.R;
import com.ZALDEDEX.TRTSporDijital.analytics.overlays.OverlayTracker;
import com.ZALDEDEX.TRTSporDijital.content.MediaPlaybackManager;
import com.ZALDEDEX.TRTSporDijital.content.delegates.ContentLifecycleDelegate;
import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle;
import com.ZALDEDEX.TRTSporDijital.content.overlays.binding.OverlayBindingActionService;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.AudioOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.OverlayType;
import com.ZALDEDEX.TRTSporDijital.image.BitmapFactory;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Orientation;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.ActivityLifecycleService;
import com.ZALDEDEX.TRTSporDijital.utils.BitmapUtils;
import com.ZALDEDEX.TRTSporDijital.utils.MediaUtils;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.BackgroundExecutor;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Plays an audio overlay through a platform media player, prepared in the background on first
 * play: a tap on its play/pause control plays or pauses it, and set to auto-start it starts (after
 * its delay) once its page is in view and focused. One media player plays at a time, through the
 * {@link MediaPlaybackManager}. It goes on playing while the folio activity is away, with a
 * notification, and pauses when its page leaves the view; the player is let go of beyond near.
 */
public class AudioOverlayView extends ImageView implements IOverlayView
{
    /** One audio overlay plays at a time, so they share the notification. */
    private static final int NOTIFICATION_ID = 1;
    private static final String NOTIFICATION_CHANNEL_ID = "audio";

    /**
     * Field-injected by the application graph in the constructor; supplies the notification's
     * remote views and builder.
     */
    @Inject
    OverlayFactory _overlayFactory;

    private final Article _article;
    private final AudioOverlay _overlay;
    private final BackgroundExecutor _executor;
    private final ThreadUtils _threadUtils;
    private final MediaUtils _mediaUtils;
    private final MediaPlaybackManager _mediaPlaybackManager;
    private final OverlayTracker _tracker;
    private final OverlayLifecycleDelegate _lifecycleDelegate;
    /** The prepared player, or null. */
    private MediaPlayer _player = null;
    /**
     * True while a background prepare is running, so repeated plays start only one.
     */
    private boolean _preparing = false;
    /**
     * What was last asked for, by a tap or by auto-start: it picks the control's icon and decides
     * whether a player that finishes preparing is started.
     */
    private boolean _playRequested = false;
    /**
     * Lets hideNotification cancel only a notification this view posted.
     */
    private boolean _notificationShown = false;
    /** Pauses this view when another player starts and the media playback manager pauses its player. */
    private final Runnable _pausedByOther = new Runnable()
    {
        @Override
        public void run()
        {
            // The manager has already paused the player, so pause() finds it not playing and only
            // resets the flag, the notification and the icon.
            pause();
        }
    };

    public AudioOverlayView(Context context, Article article, AudioOverlay overlay, Orientation orientation,
                            OverlayBindingActionService bindingService, BackgroundExecutor executor,
                            ActivityLifecycleService activityLifecycleService, ThreadUtils threadUtils,
                            MediaUtils mediaUtils, MediaPlaybackManager mediaPlaybackManager,
                            BitmapFactory bitmapFactory, BitmapUtils bitmapUtils, SignalFactory signalFactory)
    {
        super(context);
        // Fills _overlayFactory, which showNotification relies on.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _article = article;
        _overlay = overlay;
        _executor = executor;
        _threadUtils = threadUtils;
        _mediaUtils = mediaUtils;
        _mediaPlaybackManager = mediaPlaybackManager;
        _tracker = new OverlayTracker(article, overlay, OverlayType.AUDIO);
        setContentDescription(overlay.contentDescriptionForAutomation);
        setScaleType(ScaleType.CENTER_INSIDE);
        // Nothing is requested yet, so this shows the play icon.
        updateControl();

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A tap pauses when play is requested and the audio is either playing or still
                // preparing (_player null); otherwise it plays. For example, a second tap during
                // preparation clears _playRequested, so onPlayerPrepared keeps the player without
                // starting it.
                if (_playRequested && (_player == null || _player.isPlaying()))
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

        // Built after the click listener is set, which is harmless because the listener reads
        // _lifecycleDelegate only when tapped, after the constructor ends.
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, bindingService, overlay.autoStart, overlay.autoStartDelay,
                executor, activityLifecycleService, signalFactory)
        {
            @Override
            protected void onStateChanged()
            {
                // Any state but in view pauses, before the player may be released below.
                if (_state != IContentLifecycle.LifecycleState.IN_VIEW)
                {
                    pause();
                }
                if (!shouldLoad())
                {
                    // Out of load range the player is dropped; a prepare still running is
                    // discarded later by the shouldLoad check in onPlayerPrepared.
                    releasePlayer();
                }
            }

            @Override
            public void onAutoStart()
            {
                // Hops to the UI thread, where all of this view's player state is touched.
                _threadUtils.runOnUiThread(new Runnable()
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
        // The control shows at once.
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

    /**
     * Marks play as requested, then starts the prepared player, or launches a background prepare
     * if none is running. When one is already running nothing more is needed, since
     * onPlayerPrepared starts the player while _playRequested holds.
     */
    private void play(boolean autoStart)
    {
        _playRequested = true;
        _tracker.trackStart(autoStart);
        updateControl();
        if (_player != null)
        {
            startPlayer();
        }
        else if (!_preparing)
        {
            _preparing = true;
            // Read on the UI thread, before the work leaves it.
            final Context context = getContext();
            _executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    MediaPlayer player = null;
                    try
                    {
                        // On IOException player stays null, which onPlayerPrepared takes as
                        // unplayable.
                        player = _mediaUtils.createPreparedPlayer(context, _overlay.uri);
                    }
                    catch (IOException e)
                    {
                        DpsLog.e(DpsLogCategory.OVERLAYS, e, "Cannot play the audio %s", _overlay.uri);
                    }
                    final MediaPlayer preparedPlayer = player;
                    // Back on the UI thread, so the flags and _player are only changed there.
                    _threadUtils.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onPlayerPrepared(preparedPlayer);
                        }
                    });
                }
            });
        }
    }

    /**
     * @param player The prepared player, or null when the audio cannot be played.
     */
    private void onPlayerPrepared(MediaPlayer player)
    {
        // There are three outcomes. With no player, the control resets to play. If the page left
        // load range meanwhile, the player is released at once. Otherwise the player is kept and
        // started only if play is still requested.
        _preparing = false;
        if (player == null)
        {
            _playRequested = false;
            updateControl();
        }
        else if (!_lifecycleDelegate.shouldLoad())
        {
            // The page went out of range meanwhile.
            player.release();
        }
        else
        {
            _player = player;
            // On completion the player is kept, so the next play restarts it through startPlayer
            // without preparing again.
            _player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer completedPlayer)
                {
                    _playRequested = false;
                    _mediaPlaybackManager.onPlaybackStopped(completedPlayer);
                    hideNotification();
                    updateControl();
                }
            });
            if (_playRequested)
            {
                startPlayer();
            }
        }
    }

    private void startPlayer()
    {
        // Starting before telling the manager lets the manager pause the previous player; it skips
        // this one because it compares players by identity.
        _player.start();
        _mediaPlaybackManager.onPlaybackStarted(_player, _pausedByOther);
        showNotification();
    }

    /**
     * Does not tell the manager, which keeps this paused player as the current one; since it is
     * not playing, the manager never pauses it a second time.
     */
    private void pause()
    {
        _playRequested = false;
        if (_player != null && _player.isPlaying())
        {
            _player.pause();
        }
        hideNotification();
        updateControl();
    }

    /**
     * The manager is told first, so it stops holding a player that is about to be released.
     */
    private void releasePlayer()
    {
        if (_player != null)
        {
            _mediaPlaybackManager.onPlaybackStopped(_player);
            _player.release();
            _player = null;
        }
    }

    private void updateControl()
    {
        // Shows pause while play is requested, even before the player is prepared.
        setImageResource(_playRequested ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Shows the notification of the playing audio, titled with its article.
     */
    private void showNotification()
    {
        Context context = getContext();
        RemoteViews views = _overlayFactory.getViewForAudioNotification();
        views.setTextViewText(R.id.audio_notification_title, _article.getTitle());
        NotificationCompat.Builder builder = _overlayFactory.getBuilderForAudioNotification(context)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContent(views)
                .setOngoing(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel; creating it on each start is allowed,
        // because an existing channel with the same id is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.audio_notification_channel), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }
        // The fixed id replaces any earlier notification from another audio overlay.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
        _notificationShown = true;
    }

    private void hideNotification()
    {
        if (_notificationShown)
        {
            // Cleared first, so repeated pauses cancel only once.
            _notificationShown = false;
            ((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }
}
