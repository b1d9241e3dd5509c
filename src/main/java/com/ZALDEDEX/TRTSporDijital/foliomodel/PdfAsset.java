package com.ZALDEDEX.TRTSporDijital.foliomodel;

import android.net.Uri;

/**
 * One page of a PDF file.
 */
public class PdfAsset extends Asset
{
	/** Number of the page in the file, from 1. */
	public final int pageNumber;

	public PdfAsset(Uri uri, int pageNumber)
	{
		super(uri);
		this.pageNumber = pageNumber;
	}
}
