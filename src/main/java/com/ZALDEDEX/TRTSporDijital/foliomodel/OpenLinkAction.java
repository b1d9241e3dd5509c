package com.ZALDEDEX.TRTSporDijital.foliomodel;

import android.net.Uri;

/**
 * Opens a link; see HyperlinkOverlay for the meaning of the fields.
 */
public class OpenLinkAction extends OverlayAction
{
	public final Uri uri;
	public final boolean requestNavigationConfirmation;
	public final boolean openInApplication;

	public OpenLinkAction(Uri uri, boolean requestNavigationConfirmation, boolean openInApplication)
	{
		this.uri = uri;
		this.requestNavigationConfirmation = requestNavigationConfirmation;
		this.openInApplication = openInApplication;
	}
}
