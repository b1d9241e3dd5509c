package com.ZALDEDEX.TRTSporDijital.image;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps a few mutable bitmaps that are no longer shown, so that drawing the next page of the same
 * size reuses one instead of allocating it.
 */
@Singleton
public class BitmapPool
{
	private static final int MAX_SIZE = 4;

	private final List<Bitmap> _bitmaps = new ArrayList<Bitmap>();

	@Inject
	public BitmapPool()
	{
	}

	/**
	 * Takes a pooled bitmap of exactly this size and config out of the pool.
	 *
	 * @return The bitmap, or null when the pool has none.
	 */
	public synchronized Bitmap get(int width, int height, Bitmap.Config config)
	{
		Iterator<Bitmap> it = _bitmaps.iterator();
		while (it.hasNext())
		{
			Bitmap bitmap = it.next();
			if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config)
			{
				it.remove();
				return bitmap;
			}
		}
		return null;
	}

	/**
	 * Keeps the mutable bitmap for reuse, or recycles it when the pool is full.
	 */
	public synchronized void put(Bitmap bitmap)
	{
		if (_bitmaps.size() < MAX_SIZE)
		{
			_bitmaps.add(bitmap);
		}
		else
		{
			bitmap.recycle();
		}
	}

	/**
	 * Empties the pool.
	 *
	 * @param recycle Whether to free the bitmaps' memory at once rather than leave them to the
	 *            garbage collector.
	 */
	public synchronized void clear(boolean recycle)
	{
		if (recycle)
		{
			for (Bitmap bitmap : _bitmaps)
			{
				bitmap.recycle();
			}
		}
		_bitmaps.clear();
	}
}
