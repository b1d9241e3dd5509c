/*
 * Stacks one child view per state of the overlay, each filling the frame, and keeps one of them as
 * the current state. StatesLifecycleDelegate passes on the lifecycle calls this view gets: the
 * current state gets in-view and focus, while the others are held near and invisible. goToState
 * and stepState are called from outside. playSlideshow runs from auto-start through a
 * PlaySlideshowTask, which calls showNextSlide each interval on the UI thread. Each change of
 * state goes through showState, which writes the index to the data store, and readiness is
 * recomputed whenever a state reports ready to display.
 */
package com.ZALDEDEX.TRTSporDijital.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ZALDEDEX.TRTSporDijital.analytics.overlays.OverlayTracker;
import com.ZALDEDEX.TRTSporDijital.content.IContent;
import com.ZALDEDEX.TRTSporDijital.content.delegates.ContentLifecycleDelegate;
import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle;
import com.ZALDEDEX.TRTSporDijital.content.overlays.binding.OverlayBindingActionService;
import com.ZALDEDEX.TRTSporDijital.foliomodel.MultiStateOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.OverlayType;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.WindowLocation;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Orientation;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.ActivityLifecycleService;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one state of a multi-state overlay at a time. Buttons bound to it switch its state (through
 * the binding service); set to auto-start, it plays as a slideshow through its states while its
 * page is in view and focused. The state shown is kept in the overlay data store. It is ready once
 * all of its states are, so that switching states shows loaded content.
 */
public class MultiStateOverlayView extends FrameLayout implements IOverlayView
{
    private final Article _article;
    private final MultiStateOverlay _overlay;
    private final IOverlayDataStore _dataStore;
    private final PlaySlideshowTaskFactory _taskFactory;
    private final ThreadUtils _threadUtils;
    private final OverlayTracker _tracker;
    private final List<StateView> _stateViews = new ArrayList<StateView>();
    private final StatesLifecycleDelegate _lifecycleDelegate;
    /**
     * Index into _stateViews of the state shown. After construction only showState changes it.
     */
    private int _currentState = 0;
    /**
     * The running slideshow, or null. While it is non-null, playSlideshow does nothing.
     */
    private PlaySlideshowTask _slideshowTask = null;

    public MultiStateOverlayView(Article article, MultiStateOverlay overlay, IOverlayDataStore dataStore, Context context,
                                 Orientation orientation, OverlayFactory overlayFactory,
                                 ActivityLifecycleService activityLifecycleService, PlaySlideshowTaskFactory taskFactory,
                                 SignalFactory signalFactory, ThreadUtils threadUtils,
                                 OverlayBindingActionService bindingService)
    {
        super(context);
        _article = article;
        _overlay = overlay;
        _dataStore = dataStore;
        _taskFactory = taskFactory;
        _threadUtils = threadUtils;
        _tracker = new OverlayTracker(article, overlay, OverlayType.MULTISTATE);
        setContentDescription(overlay.contentDescriptionForAutomation);

        // Restores the state shown when the page was last built. A value that is not an Integer,
        // or that is past the last state, leaves state 0.
        Object storedState = dataStore.getData(article, overlay.id);
        if (storedState instanceof Integer && (Integer) storedState < overlay.states.size())
        {
            _currentState = (Integer) storedState;
        }

        Signal.Handler<IContent> stateReadyHandler = new Signal.Handler<IContent>()
        {
            @Override
            public void onDispatch(IContent stateView)
            {
                updateReadyState();
            }
        };
        for (MultiStateOverlay.State state : overlay.states)
        {
            StateView stateView = overlayFactory.createStateView(context, article, state, dataStore, orientation, _tracker);
            // Each state's ready signal recomputes the readiness of the whole overlay.
            stateView.getLifecycleDelegate().addReadyToDisplayHandler(stateReadyHandler);
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            _stateViews.add(stateView);
        }

        _lifecycleDelegate = new StatesLifecycleDelegate(bindingService, activityLifecycleService, signalFactory);
        // Computes the first ready state now that the delegate exists, since updateReadyState
        // writes to it. With no states the overlay is ready at once.
        updateReadyState();
    }

    /**
     * Shows a state, as the reader asked; stops the slideshow.
     */
    public void goToState(int stateIndex)
    {
        // A reader's choice cancels any slideshow before the state changes, so the pending step
        // cannot move past it.
        stopSlideshow();
        _tracker.trackStart(false);
        showState(stateIndex);
    }

    /**
     * Shows the state that many steps away from the one shown (1: the next, -1: the previous),
     * going round when the overlay loops; stops the slideshow.
     */
    public void stepState(int step)
    {
        // Example with 3 states: from 0, a step of -1 gives -1, which looping turns into ((-1 % 3)
        // + 3) % 3 = 2. Without looping it is clamped to 0, and showState ignores it as no change.
        // With no states the clamp yields 0, which showState rejects.
        int stateIndex = _currentState + step;
        if (_overlay.loop && !_stateViews.isEmpty())
        {
            stateIndex = ((stateIndex % _stateViews.size()) + _stateViews.size()) % _stateViews.size();
        }
        goToState(Math.max(0, Math.min(stateIndex, _stateViews.size() - 1)));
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

    private void showState(int stateIndex)
    {
        // An index equal to the current one, negative or past the end is ignored, so nothing is
        // stored or switched for it.
        if (stateIndex == _currentState || stateIndex < 0 || stateIndex >= _stateViews.size())
        {
            return;
        }
        int oldState = _currentState;
        _currentState = stateIndex;
        // Stored before the switch, so a page built again restores the new state.
        _dataStore.setData(_article, _overlay.id, stateIndex);
        // _currentState already names the new state when the lifecycle moves; the old view is
        // looked up by the saved index.
        _lifecycleDelegate.switchState(_stateViews.get(oldState), _stateViews.get(stateIndex));
    }

    /**
     * Starts the slideshow, from the first state when the last one is shown and it does not loop.
     */
    private void playSlideshow()
    {
        // Only one slideshow runs at a time, and only with more than one state.
        if (_slideshowTask == null && _stateViews.size() > 1)
        {
            // A non-looping slideshow standing at its last state goes back to 0 right away, so the
            // first step after an interval shows state 1.
            if (!_overlay.loop && _currentState == _stateViews.size() - 1)
            {
                showState(0);
            }
            _slideshowTask = _taskFactory.createTask(this, _threadUtils, _overlay.slideshowInterval);
            _slideshowTask.schedule();
        }
    }

    private void stopSlideshow()
    {
        if (_slideshowTask != null)
        {
            _slideshowTask.cancel();
            _slideshowTask = null;
        }
    }

    /**
     * Shows the slideshow's next state.
     *
     * @return Whether the slideshow goes on.
     */
    private boolean showNextSlide()
    {
        // Wraps to 0 after the last state. Example with 3 states and no loop: from 1 the next is
        // 2, the last, so the task is cleared and returning false stops the rescheduling. When
        // looping, from 2 the next is 0 and the slideshow goes on.
        int next = _currentState + 1 < _stateViews.size() ? _currentState + 1 : 0;
        showState(next);
        if (!_overlay.loop && next == _stateViews.size() - 1)
        {
            // Clearing the field lets playSlideshow start a new slideshow later; the task itself
            // stops because false is returned.
            _slideshowTask = null;
            return false;
        }
        return true;
    }

    private void updateReadyState()
    {
        boolean ready = true;
        for (StateView stateView : _stateViews)
        {
            // One state that is not ready to display makes the overlay not ready. An empty list
            // leaves it ready.
            ready = ready && stateView.getLifecycleDelegate().getReadyState() == IContentLifecycle.ReadyState.READY_TO_DISPLAY;
        }
        _lifecycleDelegate.setReadyState(ready ? IContentLifecycle.ReadyState.READY_TO_DISPLAY : IContentLifecycle.ReadyState.NOT_READY);
    }

    /**
     * Drives the states: the state shown has the overlay's lifecycle, the others stay near and
     * hidden while the overlay is in view.
     */
    private class StatesLifecycleDelegate extends OverlayLifecycleDelegate
    {
        StatesLifecycleDelegate(OverlayBindingActionService bindingService, ActivityLifecycleService activityLifecycleService,
                                SignalFactory signalFactory)
        {
            super(MultiStateOverlayView.this, bindingService, _overlay.autoStart, 0, null, activityLifecycleService, signalFactory);
        }

        @Override
        public void onInView()
        {
            super.onInView();
            // Only the current state is put in view. The others get onNear with INVISIBLE, so they
            // stay loaded but hidden, and a later switch only has to swap two of them.
            for (int i = 0; i < _stateViews.size(); i++)
            {
                if (i == _currentState)
                {
                    _stateViews.get(i).getLifecycleDelegate().onInView();
                }
                else
                {
                    _stateViews.get(i).getLifecycleDelegate().onNear(View.INVISIBLE, null);
                }
            }
        }

        @Override
        public void onNear(int visibility, WindowLocation location)
        {
            super.onNear(visibility, location);
            // Leaving the in-view state ends the slideshow, and every state, shown or not, follows
            // the overlay's new state.
            stopSlideshow();
            for (StateView stateView : _stateViews)
            {
                stateView.getLifecycleDelegate().onNear(visibility, location);
            }
        }

        @Override
        public void onFar(int visibility, WindowLocation location)
        {
            super.onFar(visibility, location);
            stopSlideshow();
            for (StateView stateView : _stateViews)
            {
                stateView.getLifecycleDelegate().onFar(visibility, location);
            }
        }

        @Override
        public void onExitFar()
        {
            super.onExitFar();
            stopSlideshow();
            for (StateView stateView : _stateViews)
            {
                stateView.getLifecycleDelegate().onExitFar();
            }
        }

        @Override
        public void onFocus()
        {
            super.onFocus();
            if (!_stateViews.isEmpty())
            {
                // Focus goes only to the state shown. The guard keeps an empty overlay from
                // indexing into an empty list.
                _stateViews.get(_currentState).getLifecycleDelegate().onFocus();
            }
        }

        @Override
        public void onUnfocus()
        {
            super.onUnfocus();
            // Losing focus ends the slideshow before the current state is unfocused.
            stopSlideshow();
            if (!_stateViews.isEmpty())
            {
                _stateViews.get(_currentState).getLifecycleDelegate().onUnfocus();
            }
        }

        @Override
        public void onAutoStart()
        {
            // Runs the tracking and playSlideshow on the UI thread, the same thread the slideshow
            // task posts its steps to.
            _threadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    _tracker.trackStart(true);
                    playSlideshow();
                }
            });
        }

        /**
         * Moves the overlay's lifecycle from the state that was shown to the one shown now.
         */
        void switchState(StateView oldState, StateView newState)
        {
            // Outside the in-view state nothing is moved here, and the next onInView puts the
            // current state in view. Inside it, the old state loses focus before it is hidden, and
            // the new one is put in view before it gets focus.
            if (_state == IContentLifecycle.LifecycleState.IN_VIEW)
            {
                if (_isFocused)
                {
                    oldState.getLifecycleDelegate().onUnfocus();
                }
                oldState.getLifecycleDelegate().onNear(View.INVISIBLE, null);
                newState.getLifecycleDelegate().onInView();
                if (_isFocused)
                {
                    newState.getLifecycleDelegate().onFocus();
                }
            }
        }
    }

    /**
     * Makes the tasks that play a multi-state overlay's slideshow.
     */
    public static class PlaySlideshowTaskFactory
    {
        /**
         * Builds a task bound to the view; the view schedules it itself.
         */
        public PlaySlideshowTask createTask(MultiStateOverlayView view, ThreadUtils threadUtils, int interval)
        {
            return new PlaySlideshowTask(view, threadUtils, interval);
        }
    }

    /**
     * Shows the next state of the slideshow every interval (in milliseconds) on the UI thread,
     * until cancelled or the slideshow ends.
     */
    public static class PlaySlideshowTask implements Runnable
    {
        private final MultiStateOverlayView _view;
        private final ThreadUtils _threadUtils;
        private final int _interval;
        /**
         * cancel does not remove a run that is already posted. It sets this flag, so that run does
         * nothing and does not reschedule.
         */
        private boolean _canceled = false;

        PlaySlideshowTask(MultiStateOverlayView view, ThreadUtils threadUtils, int interval)
        {
            _view = view;
            _threadUtils = threadUtils;
            _interval = interval;
        }

        void schedule()
        {
            _threadUtils.postOnUiThread(this, _interval, true);
        }

        void cancel()
        {
            _canceled = true;
        }

        @Override
        public void run()
        {
            // Each run shows one state, and it posts the next run only while the view reports that
            // the slideshow goes on.
            if (!_canceled && _view.showNextSlide())
            {
                schedule();
            }
        }
    }
}
