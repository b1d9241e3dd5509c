package com.ZALDEDEX.TRTSporDijital.foliomodel;

/**
 * An image that can be moved within its bounds.
 */
public class ImagePanOverlay extends Overlay
{
	public android.net.Uri imageUri;

	public ImagePanOverlay(String id)
	{
		super(id);
	}
}
