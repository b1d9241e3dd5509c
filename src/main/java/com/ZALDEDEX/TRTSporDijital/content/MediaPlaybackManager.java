package com.ZALDEDEX.TRTSporDijital.content;

import android.media.MediaPlayer;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Lets one media player of the folio play at a time: when one starts, the one playing before is
 * paused.
 */
@Singleton
public class MediaPlaybackManager
{
	private MediaPlayer _playing = null;

	@Inject
	public MediaPlaybackManager()
	{
	}

	/**
	 * Called when the player starts playing.
	 */
	public synchronized void onPlaybackStarted(MediaPlayer player)
	{
		if (_playing != null && _playing != player && _playing.isPlaying())
		{
			_playing.pause();
		}
		_playing = player;
	}

	/**
	 * Called when the player has stopped, before it is released.
	 */
	public synchronized void onPlaybackStopped(MediaPlayer player)
	{
		if (_playing == player)
		{
			_playing = null;
		}
	}
}
