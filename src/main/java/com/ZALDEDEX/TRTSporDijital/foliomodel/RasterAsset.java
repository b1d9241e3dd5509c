package com.ZALDEDEX.TRTSporDijital.foliomodel;

import android.net.Uri;

/**
 * An image file (PNG or JPEG).
 */
public class RasterAsset extends Asset
{
	/** Size the image is shown at, or null for a tile's image, which fills its page. */
	public final Dimension size;

	public RasterAsset(Uri uri, Dimension size)
	{
		super(uri);
		this.size = size;
	}
}
