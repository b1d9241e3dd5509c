package com.ZALDEDEX.TRTSporDijital.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the platform's media players for overlays.
 */
@Singleton
public class MediaUtils
{
	@Inject
	public MediaUtils()
	{
	}

	/**
	 * Makes a player for the media at the URI (a file or a web address) and prepares it, which
	 * blocks: call it off the UI thread.
	 *
	 * @return The prepared player, which the caller releases.
	 */
	public MediaPlayer createPreparedPlayer(Context context, Uri uri) throws IOException
	{
		MediaPlayer player = new MediaPlayer();
		boolean prepared = false;
		try
		{
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(context, uri);
			player.prepare();
			prepared = true;
			return player;
		}
		finally
		{
			if (!prepared)
			{
				player.release();
			}
		}
	}
}
