package com.ZALDEDEX.TRTSporDijital.utils;

import android.content.Intent;
import android.net.Uri;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.analytics.TrackerService;
import com.ZALDEDEX.TRTSporDijital.analytics.UrlDestination;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.OverlayType;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Opens URIs in other apps of the device.
 */
@Singleton
public class ExternalIntentHandler
{
	private final TrackerService _trackerService;

	@Inject
	public ExternalIntentHandler(TrackerService trackerService)
	{
		_trackerService = trackerService;
	}

	/**
	 * @return Whether an installed app can open the URI.
	 */
	public boolean canHandleUri(Uri uri)
	{
		return createIntent(uri).resolveActivity(MainApplication.getAppContext().getPackageManager()) != null;
	}

	/**
	 * Opens the URI in the app that handles it and tracks the click.
	 *
	 * @param overlayId The overlay the link is in, or null.
	 * @param overlayType The type of that overlay, or null.
	 * @return False when no app can open the URI.
	 */
	public boolean handleUriWithAnalytics(Uri uri, String overlayId, OverlayType overlayType)
	{
		if (!canHandleUri(uri))
		{
			return false;
		}
		_trackerService.trackURLClicks(uri.toString(), UrlDestination.EXTERNAL_APP, overlayId, overlayType);
		MainApplication.getAppContext().startActivity(createIntent(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}

	private Intent createIntent(Uri uri)
	{
		return new Intent(Intent.ACTION_VIEW, uri);
	}
}
