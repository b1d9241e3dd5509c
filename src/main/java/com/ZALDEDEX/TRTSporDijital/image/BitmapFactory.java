package com.ZALDEDEX.TRTSporDijital.image;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the bitmaps content shows: decoded image files, and blank bitmaps to draw into, taken from
 * the {@link BitmapPool} when it has one of the size.
 */
@Singleton
public class BitmapFactory
{
	private final BitmapPool _pool;

	@Inject
	public BitmapFactory(BitmapPool pool)
	{
		_pool = pool;
	}

	/**
	 * @return A mutable, transparent ARGB_8888 bitmap of the size.
	 */
	public Bitmap createBitmap(int width, int height)
	{
		Bitmap bitmap = _pool.get(width, height, Bitmap.Config.ARGB_8888);
		if (bitmap == null)
		{
			return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		bitmap.eraseColor(Color.TRANSPARENT);
		return bitmap;
	}

	/**
	 * Decodes an image file, scaled down by a power of two as far as it stays at least the given
	 * size (0 for the file's own size).
	 */
	public Bitmap decodeFile(File file, int width, int height) throws IOException
	{
		android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeFile(file.getPath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
		{
			throw new IOException("Cannot decode " + file);
		}

		int sampleSize = 1;
		while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height)
		{
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null)
		{
			throw new IOException("Cannot decode " + file);
		}
		return bitmap;
	}

	/**
	 * Gives back a bitmap that is no longer shown: a mutable one goes to the pool, any other is
	 * recycled.
	 */
	public void release(Bitmap bitmap)
	{
		if (bitmap.isMutable())
		{
			_pool.put(bitmap);
		}
		else
		{
			bitmap.recycle();
		}
	}

	/**
	 * Lets go of the pooled bitmaps.
	 *
	 * @param recycle Whether to free their memory at once.
	 */
	public void releaseResources(boolean recycle)
	{
		_pool.clear(recycle);
	}
}
