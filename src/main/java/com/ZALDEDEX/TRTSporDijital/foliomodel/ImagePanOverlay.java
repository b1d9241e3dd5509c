package com.ZALDEDEX.TRTSporDijital.foliomodel;

import android.net.Uri;

/**
 * An image that can be moved within its bounds.
 */
public class ImagePanOverlay extends Overlay
{
	public Uri imageUri;

	public ImagePanOverlay(String id)
	{
		super(id);
	}
}
