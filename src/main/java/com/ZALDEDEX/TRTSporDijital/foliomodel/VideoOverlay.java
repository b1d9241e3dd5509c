package com.ZALDEDEX.TRTSporDijital.foliomodel;

/**
 * Plays a video.
 */
public class VideoOverlay extends Overlay
{
	public android.net.Uri uri;
	public boolean autoStart;
	public int autoStartDelay;

	public VideoOverlay(String id)
	{
		super(id);
	}
}
