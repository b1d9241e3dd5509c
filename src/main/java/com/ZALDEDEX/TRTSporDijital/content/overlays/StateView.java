/*
 * Builds one state of a multi-state overlay as a frame layout. It holds one child view for each
 * overlay of the state that has bounds in the current orientation and for which the factory
 * returns a view, placed at those bounds. Its lifecycle delegate handles each lifecycle event
 * itself and then passes it on to every child. Its ready state is worked out from the children's
 * ready states, once at the end of the constructor and again each time a child's ready-to-display
 * handler runs.
 */
package com.ZALDEDEX.TRTSporDijital.content.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ZALDEDEX.TRTSporDijital.analytics.overlays.OverlayTracker;
import com.ZALDEDEX.TRTSporDijital.content.IContent;
import com.ZALDEDEX.TRTSporDijital.content.LoadPriority;
import com.ZALDEDEX.TRTSporDijital.content.delegates.ContentLifecycleDelegate;
import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle;
import com.ZALDEDEX.TRTSporDijital.foliomodel.MultiStateOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.FolioViewUtils;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.WindowLocation;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Orientation;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One state of a multi-state overlay: the overlays of the state at their bounds within the
 * multi-state overlay. Its lifecycle drives theirs; it is ready once they all are. A touch on it
 * counts as a start of the multi-state overlay.
 */
public class StateView extends FrameLayout implements IContent
{
    private final ThreadUtils _threadUtils;
    private final OverlayTracker _stateContainerTracker;
    /**
     * The children in the order they were added; the lifecycle forwarding and the ready check both
     * walk this list.
     */
    private final List<IOverlayView> _contents = new ArrayList<IOverlayView>();
    private final ContentLifecycleDelegate _lifecycleDelegate;

    /**
     * A child may dispatch from any thread, so the ready state is always recomputed on the UI
     * thread.
     */
    private final Signal.Handler<IContent> _contentReadyHandler = new Signal.Handler<IContent>()
    {
        @Override
        public void onDispatch(IContent content)
        {
            _threadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    updateReadyState();
                }
            });
        }
    };

    public StateView(Context context, Article article, MultiStateOverlay.State state, IOverlayDataStore dataStore,
                     Orientation orientation, OverlayFactory overlayFactory, FolioViewUtils folioViewUtils,
                     ThreadUtils threadUtils, OverlayTracker stateContainerTracker, SignalFactory signalFactory)
    {
        super(context);
        _threadUtils = threadUtils;
        _stateContainerTracker = stateContainerTracker;

        for (Overlay overlay : state.overlays)
        {
            // An overlay without bounds for this orientation gets no view in this state.
            Rect bounds = orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;
            if (bounds == null)
            {
                continue;
            }
            // A null from the factory leaves the overlay out, as if it had no bounds.
            IOverlayView content = overlayFactory.contentForOverlay(context, article, overlay, dataStore, orientation);
            if (content != null)
            {
                // Bounds (10,20)-(110,70) give a 100x50 child with a left margin of 10 and a top
                // margin of 20 inside this frame.
                LayoutParams params = new LayoutParams(bounds.width(), bounds.height());
                params.leftMargin = bounds.left;
                params.topMargin = bounds.top;
                addView(content.getView(), params);
                // The handler recomputes this view's ready state; added only for children actually
                // kept.
                content.getLifecycleDelegate().addReadyToDisplayHandler(_contentReadyHandler);
                _contents.add(content);
            }
        }

        // Created after the loop, so every override sees the full list of children.
        _lifecycleDelegate = new ContentLifecycleDelegate(this, LoadPriority.ContentType.OVERLAY, signalFactory)
        {
            @Override
            public void onInView()
            {
                // This view's own state changes first, then each child gets the same event in list
                // order.
                super.onInView();
                for (IOverlayView content : _contents)
                {
                    content.getLifecycleDelegate().onInView();
                }
            }

            @Override
            public void onNear(int visibility, WindowLocation location)
            {
                super.onNear(visibility, location);
                for (IOverlayView content : _contents)
                {
                    content.getLifecycleDelegate().onNear(visibility, location);
                }
            }

            @Override
            public void onFar(int visibility, WindowLocation location)
            {
                super.onFar(visibility, location);
                for (IOverlayView content : _contents)
                {
                    content.getLifecycleDelegate().onFar(visibility, location);
                }
            }

            @Override
            public void onExitFar()
            {
                super.onExitFar();
                for (IOverlayView content : _contents)
                {
                    content.getLifecycleDelegate().onExitFar();
                }
            }

            @Override
            public void onFocus()
            {
                super.onFocus();
                for (IOverlayView content : _contents)
                {
                    content.getLifecycleDelegate().onFocus();
                }
            }

            @Override
            public void onUnfocus()
            {
                super.onUnfocus();
                for (IOverlayView content : _contents)
                {
                    content.getLifecycleDelegate().onUnfocus();
                }
            }
        };
        // Sets the initial state; with no children the check finds nothing unready, so an empty
        // state is ready at once.
        updateReadyState();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Only the down event is tracked, so a whole gesture counts as one start, passed as a
        // start that was not automatic.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            _stateContainerTracker.trackStart(false);
        }
        // The touch is not taken away here; children still get it as the superclass decides.
        return super.onInterceptTouchEvent(event);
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

    private void updateReadyState()
    {
        // Each child must be READY_TO_DISPLAY: one ready child and one not ready give NOT_READY.
        boolean ready = true;
        for (IOverlayView content : _contents)
        {
            ready = ready && content.getLifecycleDelegate().getReadyState() == IContentLifecycle.ReadyState.READY_TO_DISPLAY;
        }
        _lifecycleDelegate.setReadyState(ready ? IContentLifecycle.ReadyState.READY_TO_DISPLAY : IContentLifecycle.ReadyState.NOT_READY);
    }
}
