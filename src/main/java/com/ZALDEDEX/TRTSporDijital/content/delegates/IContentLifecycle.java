package com.ZALDEDEX.TRTSporDijital.content.delegates;

import com.ZALDEDEX.TRTSporDijital.content.IContent;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.WindowLocation;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;

/**
 * The lifecycle of a piece of content as the reader moves through the folio: it comes far, near
 * and in view, leaves the far range again, and gains and loses the focus.
 */
public interface IContentLifecycle
{
	/**
	 * How far content is from being shown; states are compared by declaration order.
	 */
	enum ReadyState
	{
		NOT_READY,
		READY_TO_DISPLAY
	}

	/**
	 * Where content is relative to the page in view, from out of range to in view.
	 */
	enum LifecycleState
	{
		NONE,
		FAR,
		NEAR,
		IN_VIEW
	}

	void onInView();

	/**
	 * @param visibility The visibility of the content's view while it is near (a View constant).
	 */
	void onNear(int visibility, WindowLocation location);

	/**
	 * @param visibility The visibility of the content's view while it is far (a View constant).
	 */
	void onFar(int visibility, WindowLocation location);

	/**
	 * The content left the far range: it lets go of what it loaded.
	 */
	void onExitFar();

	void onFocus();

	void onUnfocus();

	ReadyState getReadyState();

	/**
	 * The handler receives the content each time its ready state changes.
	 */
	void addReadyToDisplayHandler(Signal.Handler<IContent> handler);

	void removeReadyToDisplayHandler(Signal.Handler<IContent> handler);
}
