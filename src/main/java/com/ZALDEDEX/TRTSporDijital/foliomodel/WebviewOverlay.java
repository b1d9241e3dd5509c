package com.ZALDEDEX.TRTSporDijital.foliomodel;

import android.net.Uri;

/**
 * A web view showing a web page or an HTML file of the article.
 */
public class WebviewOverlay extends Overlay
{
	public Uri uri;
	public boolean startHidden;

	public WebviewOverlay(String id)
	{
		super(id);
	}
}
