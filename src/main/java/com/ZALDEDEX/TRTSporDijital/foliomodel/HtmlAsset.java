package com.ZALDEDEX.TRTSporDijital.foliomodel;

import android.net.Uri;

/**
 * An HTML file, shown in a web view.
 */
public class HtmlAsset extends Asset
{
	public HtmlAsset(Uri uri)
	{
		super(uri);
	}
}
