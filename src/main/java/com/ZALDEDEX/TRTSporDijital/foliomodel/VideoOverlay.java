/*
 * MediaOverlay subtype the reader creates for overlays of type video.
 */
package com.ZALDEDEX.TRTSporDijital.foliomodel;

/**
 * Plays a video.
 */
public class VideoOverlay extends MediaOverlay
{
	public VideoOverlay(String id)
	{
		super(id);
	}
}
