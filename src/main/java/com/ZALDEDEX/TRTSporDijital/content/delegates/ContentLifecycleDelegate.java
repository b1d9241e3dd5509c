package com.ZALDEDEX.TRTSporDijital.content.delegates;

import android.view.View;

import com.ZALDEDEX.TRTSporDijital.content.IContent;
import com.ZALDEDEX.TRTSporDijital.content.LoadPriority;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.WindowLocation;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the lifecycle state, focus, visibility and ready state of one piece of content. Content
 * that loads something overrides {@link #onStateChanged()} and loads while {@link #shouldLoad()}.
 * Called on the UI thread, except {@link #setReadyState}.
 */
public class ContentLifecycleDelegate implements IContentLifecycle
{
	protected final IContent _content;
	protected final LoadPriority.ContentType _contentType;
	protected LifecycleState _state = LifecycleState.NONE;
	protected boolean _isFocused = false;
	/** While any blocker is here, the content's view stays invisible. */
	protected final Set<Object> _visibilityBlockers = new HashSet<Object>();

	private final SignalFactory.SignalImpl<IContent> _readyToDisplaySignal;
	private volatile ReadyState _readyState = ReadyState.NOT_READY;
	private int _visibility = View.VISIBLE;

	public ContentLifecycleDelegate(IContent content, LoadPriority.ContentType contentType, SignalFactory signalFactory)
	{
		_content = content;
		_contentType = contentType;
		_readyToDisplaySignal = signalFactory.createSignal();
	}

	public void onInView()
	{
		changeState(LifecycleState.IN_VIEW, View.VISIBLE);
	}

	public void onNear(int visibility, WindowLocation location)
	{
		changeState(LifecycleState.NEAR, visibility);
	}

	public void onFar(int visibility, WindowLocation location)
	{
		changeState(LifecycleState.FAR, visibility);
	}

	public void onExitFar()
	{
		changeState(LifecycleState.NONE, _visibility);
	}

	public void onFocus()
	{
		_isFocused = true;
	}

	public void onUnfocus()
	{
		_isFocused = false;
	}

	public void addVisibilityBlocker(Object blocker)
	{
		_visibilityBlockers.add(blocker);
		updateVisibility();
	}

	/**
	 * @return Whether no blocker remains, so the view may show.
	 */
	public boolean removeVisibilityBlocker(Object blocker)
	{
		_visibilityBlockers.remove(blocker);
		updateVisibility();
		return _visibilityBlockers.isEmpty();
	}

	/**
	 * @return Whether the content is to have its content loaded in the current state.
	 */
	public boolean shouldLoad()
	{
		return _contentType.loadsIn(_state);
	}

	public ReadyState getReadyState()
	{
		return _readyState;
	}

	/**
	 * Dispatches the content to the ready-to-display handlers when the state changes; may be called
	 * on any thread.
	 */
	public void setReadyState(ReadyState readyState)
	{
		if (_readyState != readyState)
		{
			_readyState = readyState;
			_readyToDisplaySignal.dispatch(_content);
		}
	}

	public void addReadyToDisplayHandler(Signal.Handler<IContent> handler)
	{
		_readyToDisplaySignal.add(handler);
	}

	public void removeReadyToDisplayHandler(Signal.Handler<IContent> handler)
	{
		_readyToDisplaySignal.remove(handler);
	}

	/**
	 * Called after each lifecycle state change (in view, near, far, exit far).
	 */
	protected void onStateChanged()
	{
	}

	private void changeState(LifecycleState state, int visibility)
	{
		_state = state;
		_visibility = visibility;
		updateVisibility();
		onStateChanged();
	}

	private void updateVisibility()
	{
		_content.getView().setVisibility(_visibilityBlockers.isEmpty() ? _visibility : View.INVISIBLE);
	}
}
