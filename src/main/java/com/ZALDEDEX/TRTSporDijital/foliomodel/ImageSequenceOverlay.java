package com.ZALDEDEX.TRTSporDijital.foliomodel;

/**
 * A sequence of images shown one after another.
 */
public class ImageSequenceOverlay extends Overlay
{
	public ImageSequenceOverlay(String id)
	{
		super(id);
	}
}
