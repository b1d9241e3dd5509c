package com.ZALDEDEX.TRTSporDijital.foliomodel;

import android.graphics.Rect;

/**
 * Base of the interactive elements on a page. Bounds are in page pixels; null bounds mean the
 * overlay is not shown in that orientation.
 */
public class Overlay
{
	public final String id;
	public Rect portraitBounds;
	public Rect landscapeBounds;
	/** Content description of the overlay's view, for UI automation; may be null. */
	public String contentDescriptionForAutomation;

	public Overlay(String id)
	{
		this.id = id;
	}
}
