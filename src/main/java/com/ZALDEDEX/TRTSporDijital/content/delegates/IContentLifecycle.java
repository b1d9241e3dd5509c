package com.ZALDEDEX.TRTSporDijital.content.delegates;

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
}
