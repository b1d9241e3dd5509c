package com.ZALDEDEX.TRTSporDijital.foliomodel;

import android.net.Uri;

/**
 * A file of a folio that content is drawn from.
 */
public class Asset
{
	/** Location of the file. */
	public final Uri uri;

	public Asset(Uri uri)
	{
		this.uri = uri;
	}
}
