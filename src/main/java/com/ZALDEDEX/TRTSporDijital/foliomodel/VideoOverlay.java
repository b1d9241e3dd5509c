package com.ZALDEDEX.TRTSporDijital.foliomodel;

/**
 * Plays a video.
 */
public class VideoOverlay extends Overlay
{
	public VideoOverlay(String id)
	{
		super(id);
	}
}
