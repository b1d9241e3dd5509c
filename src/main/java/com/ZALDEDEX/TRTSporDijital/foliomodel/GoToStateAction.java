/*
 * Click action that shows a state of the multi-state overlay named by overlayId.
 */
package com.ZALDEDEX.TRTSporDijital.foliomodel;

public class GoToStateAction extends OverlayAction
{
	public final String overlayId;
	/**
	 * -1 when the move is by step instead.
	 */
	public final int stateIndex;
	public final int step;

	public GoToStateAction(String overlayId, int stateIndex, int step)
	{
		this.overlayId = overlayId;
		this.stateIndex = stateIndex;
		this.step = step;
	}
}
