package com.ZALDEDEX.TRTSporDijital.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.image.BitmapFactory;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the images of overlays.
 */
@Singleton
public class BitmapUtils
{
	private final BitmapFactory _bitmapFactory;

	@Inject
	public BitmapUtils(BitmapFactory bitmapFactory)
	{
		_bitmapFactory = bitmapFactory;
	}

	/**
	 * Decodes the image file at a file URI for a view of the given size (see
	 * {@link BitmapFactory#decodeFile}). Call it off the UI thread.
	 *
	 * @return The bitmap, or null when the file cannot be read.
	 */
	public Bitmap decodeFile(Uri uri, int width, int height)
	{
		try
		{
			return _bitmapFactory.decodeFile(new File(uri.getPath()), width, height);
		}
		catch (IOException e)
		{
			DpsLog.e(DpsLogCategory.OVERLAYS, e, "Cannot read the image %s", uri);
			return null;
		}
	}
}
