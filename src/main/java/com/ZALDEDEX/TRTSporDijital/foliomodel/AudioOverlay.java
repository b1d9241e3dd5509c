package com.ZALDEDEX.TRTSporDijital.foliomodel;

/**
 * Plays an audio file.
 */
public class AudioOverlay extends Overlay
{
	public android.net.Uri uri;
	public boolean autoStart;
	public int autoStartDelay;

	public AudioOverlay(String id)
	{
		super(id);
	}
}
