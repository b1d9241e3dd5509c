package com.ZALDEDEX.TRTSporDijital.foliomodel;

import android.net.Uri;

/**
 * An image file (PNG or JPEG).
 */
public class RasterAsset extends Asset
{
	public RasterAsset(Uri uri, Dimension size)
	{
		super(uri);
	}
}
