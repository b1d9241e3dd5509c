package com.ZALDEDEX.TRTSporDijital.foliomodel;

/**
 * A sequence of images shown one after another.
 */
public class ImageSequenceOverlay extends Overlay
{
	public final java.util.List<android.net.Uri> images = new java.util.ArrayList<android.net.Uri>();
	public boolean autoStart;
	public int interval = 100;
	public boolean loop;

	public ImageSequenceOverlay(String id)
	{
		super(id);
	}
}
