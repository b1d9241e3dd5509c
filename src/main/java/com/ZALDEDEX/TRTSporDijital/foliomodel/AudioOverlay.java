package com.ZALDEDEX.TRTSporDijital.foliomodel;

/**
 * Plays an audio file.
 */
public class AudioOverlay extends Overlay
{
	public AudioOverlay(String id)
	{
		super(id);
	}
}
