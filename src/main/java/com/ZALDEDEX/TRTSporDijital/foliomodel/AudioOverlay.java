package com.ZALDEDEX.TRTSporDijital.foliomodel;

/**
 * Plays an audio file.
 */
public class AudioOverlay extends MediaOverlay
{
	public AudioOverlay(String id)
	{
		super(id);
	}
}
