package com.ZALDEDEX.TRTSporDijital.foliomodel;

import android.net.Uri;

/**
 * A tappable area that opens a link, with optional images for its up and down states.
 */
public class HyperlinkOverlay extends Overlay
{
	/** navto://, goto://, http(s):// or file link. */
	public Uri uri;
	/** Whether the reader is asked before the link is followed. */
	public boolean requestNavigationConfirmation;
	/** Whether a web link opens in the in-app browser rather than in another app. */
	public boolean openInApplication;
	public Uri upStateAssetUri;
	public Uri downStateAssetUri;

	public HyperlinkOverlay(String id)
	{
		super(id);
	}
}
