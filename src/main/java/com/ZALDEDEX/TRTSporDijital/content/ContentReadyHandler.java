package com.ZALDEDEX.TRTSporDijital.content;

import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle;
import com.ZALDEDEX.TRTSporDijital.content.overlays.IOverlayView;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks whether all content of a list has reached a given ready state and notifies a listener
 * when that changes.
 */
public class ContentReadyHandler implements Signal.Handler<IContent> {
    public interface ContentReadyListener {
        /**
         * Called when all of the tracked {@link IContent} has reached the required ready state.
         * @param key the key assigned to the tracked content.
         */
        void onShowContent(Object key);

        /**
         * Called when some of the tracked {@link IContent} is no longer at the required ready state.
         * @param key the key assigned to the tracked content.
         */
        void onHideContent(Object key);
    }

	private final ThreadUtils _threadUtils;
    private final Object _key;
    private final ContentReadyListener _listener;
    private final List<IContent> _contentList;
    private final IContentLifecycle.ReadyState _readyState;
    /**
     * Ready states are compared by enum declaration order. Any state declared at or after
     * _readyState counts as ready.
     */
    private final int _readyStateOrdinal;

    /**
     * While enabled, each tracked content sits in exactly one of these sets. While disabled, both
     * sets are empty.
     */
    private final Set<IContent> _pendingContent = new HashSet<IContent>();
    private final Set<IContent> _readyContent = new HashSet<IContent>();
    private boolean _enabled = true;
    /**
     * This records the last state reported to the listener, so the listener is called only on a
     * change.
     */
    private boolean _contentShown = false;

    public ContentReadyHandler(Object key, List<IContent> contentList, ContentReadyListener listener, IContentLifecycle.ReadyState readyState, ThreadUtils threadUtils) {
    	_threadUtils = threadUtils;
        _key = key;
        _listener = listener;
        _contentList = contentList;
        _readyState = readyState;
        _readyStateOrdinal = readyState.ordinal();

        // insert non-ready views into pending list, and ready views into ready list
        for (IContent content : contentList) {
            if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal) {
                _readyContent.add(content);
            } else {
                _pendingContent.add(content);
            }

            content.getLifecycleDelegate().addReadyToDisplayHandler(this);
        }

        // If the list is empty or already ready, onShowContent fires here, inside the constructor.
        updateContentShown();
    }

    public void setEnabled(boolean enabled) {
        if (_enabled != enabled) {
            _enabled = enabled;

            for (IContent content : _contentList) {
                if (_enabled) {
                    // request the current ready state
                    if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal) {
                        _readyContent.add(content);
                        _pendingContent.remove(content);
                    } else {
                        _pendingContent.add(content);
                        _readyContent.remove(content);
                    }

                    // register for further callbacks
                    content.getLifecycleDelegate().addReadyToDisplayHandler(this);
                } else {
                    // stop listening for callbacks
                    content.getLifecycleDelegate().removeReadyToDisplayHandler(this);

                    _pendingContent.clear();
                    _readyContent.clear();
                }
            }

            // Disabling never calls the listener, and _contentShown keeps its old value. After
            // re-enabling, a callback fires only if the state differs from what was last reported.
            if (_enabled) {
                updateContentShown();
            }
        }
    }

	@Override
	public void onDispatch(final IContent data)
	{
		// Callbacks may arrive on any thread. Re-posting to the UI thread keeps the sets and the
		// listener on the main thread only.
		if (!_threadUtils.isMainThread())
		{
			_threadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					onDispatch(data);
				}
			});
		}
		else if (_enabled)
        {
            // look up the current ready state of the view and use that to determine if the view goes in pending or ready
            IContentLifecycle.ReadyState readyState = data.getLifecycleDelegate().getReadyState();
            // This reads the state again at handling time instead of trusting the dispatch. Late
            // or repeated dispatches therefore still file the content correctly.
            if (readyState.ordinal() >= _readyStateOrdinal) {
                _readyContent.add(data);
                _pendingContent.remove(data);
            } else {
                _pendingContent.add(data);
                _readyContent.remove(data);
            }

            DpsLog.v(DpsLogCategory.FOLIO_VIEW, "ContentReadyHandler.onDispatch(key=%s) readyState=%s/%s, pendingCount=%d, readyCount=%d, %s %s", _key, readyState, _readyState, _pendingContent.size(), _readyContent.size(), data.getClass().getSimpleName(), data instanceof IOverlayView ? ((IOverlayView)data).getData().id : null);
            updateContentShown();
        }
	}

    private void updateContentShown() {
        // The show or hide callback fires only on a transition; repeated calls with an unchanged
        // state do nothing.
        if (_pendingContent.isEmpty()) {
            if (!_contentShown) {
                // transitioning to shown state
                _contentShown = true;
                _listener.onShowContent(_key);
            }
        } else {
            if (_contentShown) {
                // transitioning to hidden state
                _contentShown = false;
                _listener.onHideContent(_key);
            }
        }
    }
}
