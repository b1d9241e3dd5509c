package com.ZALDEDEX.TRTSporDijital.foliomodel;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A sequence of images shown one after another.
 */
public class ImageSequenceOverlay extends Overlay
{
	public final List<Uri> images = new ArrayList<Uri>();
	public boolean autoStart;
	public int interval = 100;
	public boolean loop;

	public ImageSequenceOverlay(String id)
	{
		super(id);
	}
}
