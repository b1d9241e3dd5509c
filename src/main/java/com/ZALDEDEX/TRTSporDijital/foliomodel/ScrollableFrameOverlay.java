/*
 * Frame overlay scrolling a file of the article folder, horizontally or vertically.
 */
package com.ZALDEDEX.TRTSporDijital.foliomodel;

import android.net.Uri;

/**
 * A frame whose content scrolls.
 */
public class ScrollableFrameOverlay extends Overlay
{
	public Uri contentUri;
	public boolean horizontal;

	public ScrollableFrameOverlay(String id)
	{
		super(id);
	}
}
