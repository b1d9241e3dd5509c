package com.ZALDEDEX.TRTSporDijital.foliomodel;

/**
 * An overlay that shows one of its states at a time.
 */
public class MultiStateOverlay extends Overlay
{
	/**
	 * One state of a multi-state overlay.
	 */
	public static class State
	{
	}

	public MultiStateOverlay(String id)
	{
		super(id);
	}
}
