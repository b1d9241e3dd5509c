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
	private Runnable _onPaused = null;

	@Inject
	public MediaPlaybackManager()
	{
	}

	/**
	 * Called when the player starts playing.
	 *
	 * @param onPaused Run when another player starts and this one is paused for it, so that its
	 *            view shows it paused.
	 */
	public synchronized void onPlaybackStarted(MediaPlayer player, Runnable onPaused)
	{
		if (_playing != null && _playing != player && _playing.isPlaying())
		{
			_playing.pause();
			_onPaused.run();
		}
		_playing = player;
		_onPaused = onPaused;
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
