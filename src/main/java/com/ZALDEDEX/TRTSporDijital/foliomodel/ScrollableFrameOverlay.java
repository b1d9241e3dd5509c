package com.ZALDEDEX.TRTSporDijital.foliomodel;

/**
 * A frame whose content scrolls.
 */
public class ScrollableFrameOverlay extends Overlay
{
	public ScrollableFrameOverlay(String id)
	{
		super(id);
	}
}
