package com.ZALDEDEX.TRTSporDijital.foliomodel;

import android.net.Uri;

/**
 * Plays a media file; set to auto-start, it starts by itself after its delay (in milliseconds).
 */
public class MediaOverlay extends Overlay
{
	public Uri uri;
	public boolean autoStart;
	public int autoStartDelay;

	public MediaOverlay(String id)
	{
		super(id);
	}
}
