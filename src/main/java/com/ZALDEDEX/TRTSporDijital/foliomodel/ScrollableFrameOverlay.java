package com.ZALDEDEX.TRTSporDijital.foliomodel;

/**
 * A frame whose content scrolls.
 */
public class ScrollableFrameOverlay extends Overlay
{
	public android.net.Uri contentUri;
	public boolean horizontal;

	public ScrollableFrameOverlay(String id)
	{
		super(id);
	}
}
