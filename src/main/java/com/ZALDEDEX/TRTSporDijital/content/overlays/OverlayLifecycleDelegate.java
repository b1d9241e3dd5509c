/*
 * Extends the content lifecycle with two overlay behaviours: keeping the overlay registered with
 * the binding action service from near, far or in-view until exit-far, and an optional auto-start
 * that calls `onAutoStart` once the overlay is in view, focused and free of visibility blockers,
 * optionally after a delay. Each pending start is a `DelayedStarter` stored in `_starter`, which
 * later lifecycle changes cancel or reset. A pause of a `FolioActivity` also cancels it, through a
 * handler added to the activity-paused signal in the constructor and removed in `onExitFar`.
 * `onAutoStart` does nothing here, so subclasses supply the start behaviour by overriding it.
 */
package com.ZALDEDEX.TRTSporDijital.content.overlays;

import android.app.Activity;

import com.ZALDEDEX.TRTSporDijital.content.LoadPriority;
import com.ZALDEDEX.TRTSporDijital.content.delegates.ContentLifecycleDelegate;
import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle;
import com.ZALDEDEX.TRTSporDijital.content.overlays.binding.OverlayBindingActionService;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.folioview.FolioActivity;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.WindowLocation;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.ActivityLifecycleService;

import java.util.concurrent.Executor;

public class OverlayLifecycleDelegate extends ContentLifecycleDelegate
{
    /**
     * Null when built without a lifecycle service; then no pause handler exists and `onExitFar`
     * skips removing one.
     */
    private final ActivityLifecycleService _activityLifecycleService;
    private final Signal.Handler<Activity> _activityPausedHandler;
    /**
     * May be null; with no executor, a zero-delay start runs synchronously on the calling thread.
     */
    private Executor _executor;
    private boolean _autoStart;
    private int _autoStartDelay;
    private OverlayBindingActionService _bindingService;
    /**
     * While non-null, no further auto-start is scheduled; it holds a starter that is pending or
     * has already fired.
     */
    private DelayedStarter _starter;

    public OverlayLifecycleDelegate(final IOverlayView content,
                                    OverlayBindingActionService bindingService, boolean autoStart, int autoStartDelay, Executor executor,
                                    ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory)
    {
        super(content, LoadPriority.ContentType.OVERLAY, signalFactory);

        _bindingService = bindingService;
        _autoStart = autoStart;
        _autoStartDelay = autoStartDelay;
        _executor = executor;

        // The pause handler is only created and added when a lifecycle service is supplied.
        if (activityLifecycleService != null)
        {
            _activityLifecycleService = activityLifecycleService;

            // cancel a pending auto start when the folio activity pauses
            _activityPausedHandler = new Signal.Handler<Activity>()
            {
                @Override
                public void onDispatch(Activity sender)
                {
                    // Pauses of other activity types are ignored.
                    if (sender instanceof FolioActivity)
                    {
                        cancelAutoStart();
                    }
                }
            };
            // Removed only in `onExitFar`.
            _activityLifecycleService.getActivityPausedSignal().add(_activityPausedHandler);
        }
        else
        {
            //if _activityLifecycleService was not set, ensure _activityPausedHandler is null
            _activityLifecycleService = null;
            _activityPausedHandler = null;
        }
    }

    public OverlayLifecycleDelegate(final IOverlayView content, boolean autoStart, int autoStartDelay, Executor executor, ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory)
    {
        // Same as the full constructor without a binding service, so the register and unregister
        // steps do nothing.
        this(content, null, autoStart, autoStartDelay, executor, activityLifecycleService, signalFactory);
    }

    public OverlayLifecycleDelegate(final IOverlayView content, OverlayBindingActionService bindingService, SignalFactory signalFactory)
    {
        // Disables auto-start and has no executor or lifecycle service, so no pause handler is
        // created.
        this(content, bindingService, false, 0, null, null, signalFactory);
    }

    @Override
    public void onInView()
    {
        // `autoStart` comes after `super.onInView` because `canAutoStart` needs `_state` to read
        // IN_VIEW.
        registerWithBindingService();
        super.onInView();
        autoStart();
    }

    public void onAutoStart()
    {
    }

    /**
     * Does not start anything itself; outside IN_VIEW it only logs an error, and in view it
     * cancels any pending auto-start.
     */
    public void manuallyStart()
    {
        if (_state != IContentLifecycle.LifecycleState.IN_VIEW)
        {
            DpsLog.e(DpsLogCategory.OVERLAYS, "OverlayLifecycleDelegate.manuallyStart(%s) _state(%s) != LifecycleState.IN_VIEW", _content.getClass().getSimpleName(), _state);
            return;
        }

        cancelAutoStart();
    }

    @Override
    public void onNear(final int visibility, final WindowLocation location)
    {
        // Registration repeats on every near, far or in-view transition.
        registerWithBindingService();
        super.onNear(visibility, location);
        cancelAutoStart();
    }
    
    @Override
    public void onFar(final int visibility, final WindowLocation location)
    {
        registerWithBindingService();
        super.onFar(visibility, location);
        cancelAutoStart();
    }

    @Override
    public void onExitFar()
    {
        // Cancels any pending start and unregisters, then drops the pause handler so the activity
        // signal no longer refers to this delegate.
        super.onExitFar();
        cancelAutoStart();
        unregisterWithBindingService();
        if (_activityLifecycleService != null)
            _activityLifecycleService.getActivityPausedSignal().remove(_activityPausedHandler);
    }

    @Override
    public void onFocus()
    {
        super.onFocus();
        autoStart();
    }

    @Override
    public void onUnfocus()
    {
        super.onUnfocus();
        // Unlike `cancelAutoStart`, this clears `_starter` even after it has fired, so focusing
        // again can auto-start a second time; for example focus, start, unfocus and refocus starts
        // twice.
        resetAutoStart();
    }

    @Override
    public boolean removeVisibilityBlocker(final Object blocker)
    {
        // Every removal retries auto-start; `canAutoStart` still refuses while any other blocker
        // remains.
        final boolean wasEmpty = super.removeVisibilityBlocker(blocker);
        autoStart();
        return wasEmpty;
    }

    protected boolean canAutoStart()
    {
        // All three conditions must hold, both when scheduling and again inside the starter after
        // its delay.
        return _state == IContentLifecycle.LifecycleState.IN_VIEW && _isFocused && _visibilityBlockers.isEmpty();
    }

    private void autoStart()
    {
        // The `_starter == null` test keeps at most one starter per delegate until it is cancelled
        // or reset.
        if (_autoStart && _starter == null && canAutoStart())
        {
            // A zero or negative delay becomes a starter with delay 0, which checks and starts
            // without waiting.
            if (_autoStartDelay <= 0)
            {
                _starter = new DelayedStarter(0);
                if(_executor != null)
                {
                    _executor.execute(_starter);
                }
                else
                {
                    // no executor was specified, so run synchronously
                    _starter.run();
                }
            }
            else
            {
                // the starter waits for _autoStartDelay on the executor before deciding whether to start
                _starter = new DelayedStarter(_autoStartDelay);
                // Delayed starts always go through the executor, so the wait happens off the
                // calling thread.
                _executor.execute(_starter);
            }
        }
    }

    protected void resetAutoStart()
    {
        if (_starter != null)
        {
            // The cancel result is ignored here; the starter is dropped whether or not it already
            // fired.
            _starter.cancel();
            _starter = null;
        }
    }

    private void cancelAutoStart()
    {
        // `cancel()` returns false once the starter has fired, so a started starter stays in
        // `_starter` and blocks another auto-start until `resetAutoStart`.
        if (_starter != null && _starter.cancel())
        {
            _starter = null;
        }
    }

    private void registerWithBindingService()
    {
        if (_bindingService != null)
        {
            Article article = ((IOverlayView) _content).getArticle();
            Overlay overlay = ((IOverlayView) _content).getData();
            _bindingService.registerOverlay(article, overlay, _content.getView());
        }
    }

    private void unregisterWithBindingService()
    {
        if (_bindingService != null)
        {
            Article article = ((IOverlayView) _content).getArticle();
            Overlay overlay = ((IOverlayView) _content).getData();
            _bindingService.unregisterOverlay(article, overlay);
        }
    }

    /**
     * `run` and `cancel` synchronize on the starter itself; `wait` releases that monitor, so
     * `cancel` can enter during the delay and `notifyAll` ends the wait early.
     */
    private class DelayedStarter implements Runnable
    {
        private boolean _canceled = false;
        private boolean _hasStarted = false;
        private int _delay;

        public DelayedStarter(int delay)
        {
            _delay = delay;
        }

        @Override
        public synchronized void run()
        {
            // Example: with a 500 ms delay, a `cancel` at 200 ms sets `_canceled` and wakes the
            // wait, so `run` returns without starting.
            if (_delay > 0)
            {
                try
                {
                    // An interruption simply ends the wait early and the checks below still run.
                    wait(_delay);
                }
                catch (InterruptedException e)
                {
                }
            }

            // State, focus and visibility blockers are checked again after the wait because they
            // may have changed.
            if (_canceled || !canAutoStart())
            {
                return;
            }

            // Set inside the monitor before `onAutoStart`, so any later `cancel` returns false;
            // `onAutoStart` runs on the executor thread when one was used.
            _hasStarted = true;
            onAutoStart();
        }

        public synchronized boolean cancel()
        {
            _canceled = true;
            notifyAll();
            // True whenever the start has not happened, including when the starter was already
            // cancelled earlier.
            return !_hasStarted;
        }
    }
}
