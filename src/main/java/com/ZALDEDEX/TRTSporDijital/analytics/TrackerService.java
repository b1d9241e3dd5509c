/*
 * Each public track method turns its arguments into one format string and passes it through the
 * private track. track reads the enabled flag from the "tracker" preferences on every call and
 * logs at info level under JS_BRIDGE only while the flag is set. setTrackerEnabled stores the flag
 * and, only when the value really changes, dispatches it on the signal.
 */
package com.ZALDEDEX.TRTSporDijital.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.OverlayType;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tracks the reader's actions while the reader allows it (the enabled flag, kept in
 * SharedPreferences, on by default). There is no analytics service here, so a tracked event is
 * written to the log.
 */
@Singleton
public class TrackerService
{
	private static final String PREFERENCES_NAME = "tracker";
	private static final String KEY_ENABLED = "enabled";

	/**
	 * The flag is read from here on each call, never cached, so a change through setTrackerEnabled
	 * applies from the next event.
	 */
	private final SharedPreferences _preferences;
	private final SignalFactory.SignalImpl<Boolean> _trackerEnabledSignal;

	@Inject
	public TrackerService(SignalFactory signalFactory)
	{
		// Needs MainApplication.onCreate to have run first, because getAppContext reads the static
		// application instance.
		_preferences = MainApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		_trackerEnabledSignal = signalFactory.createSignal();
	}

	public boolean getTrackerEnabled()
	{
		return _preferences.getBoolean(KEY_ENABLED, true);
	}

	/**
	 * Keeps the flag and dispatches it when it changes.
	 */
	public void setTrackerEnabled(boolean enabled)
	{
		// Compares with the stored value, so setting the current value neither writes nor
		// dispatches. For example, true on a fresh install, where the default is true, does
		// nothing.
		if (enabled != getTrackerEnabled())
		{
			// commit writes synchronously before the dispatch, so a handler that calls
			// getTrackerEnabled sees the new value.
			_preferences.edit().putBoolean(KEY_ENABLED, enabled).commit();
			_trackerEnabledSignal.dispatch(enabled);
		}
	}

	/**
	 * Dispatches the new value of the enabled flag each time it changes.
	 */
	public Signal<Boolean> getTrackerEnabledSignal()
	{
		return _trackerEnabledSignal;
	}

	public void trackFolioPurchaseExtra(TrackEventType eventType, PurchaseType purchaseType, String productId,
		String folioTitle, String folioManifestId, String purchasePrice, String transactionId, String transactionDate,
		String screenId, String stackId, String stackTitle, String customVariable1, String customVariable2,
		String customVariable3, String customVariable4, String customVariable5, String customVariable6,
		String customVariable7, String customVariable8, String customVariable9, String customVariable10)
	{
		// The ten custom variables are logged as one list, for example [a, null, null, …], so
		// empty slots stay visible. The remaining arguments fill the %s slots in parameter order.
		track("%s: purchase type %s, product %s, folio title %s, folio %s, price %s, transaction %s on %s, screen %s, "
			+ "stack %s (%s), custom variables %s", eventType, purchaseType, productId, folioTitle, folioManifestId,
			purchasePrice, transactionId, transactionDate, screenId, stackId, stackTitle,
			Arrays.asList(customVariable1, customVariable2, customVariable3, customVariable4, customVariable5,
				customVariable6, customVariable7, customVariable8, customVariable9, customVariable10));
	}

	public void trackCustom(TrackEventType eventType, String productId, String folioManifestId, String purchasePrice,
		String screenId, String stackId, String stackTitle, String customVariable1, String customVariable2,
		String customVariable3, String customVariable4, String customVariable5, String customVariable6,
		String customVariable7, String customVariable8, String customVariable9, String customVariable10)
	{
		// Same as the purchase event but without the purchase type, folio title and transaction
		// fields.
		track("%s: product %s, folio %s, price %s, screen %s, stack %s (%s), custom variables %s", eventType, productId,
			folioManifestId, purchasePrice, screenId, stackId, stackTitle,
			Arrays.asList(customVariable1, customVariable2, customVariable3, customVariable4, customVariable5,
				customVariable6, customVariable7, customVariable8, customVariable9, customVariable10));
	}

	public void trackURLClicks(String url, UrlDestination destination, String overlayId, OverlayType overlayType)
	{
		// The arguments follow the sentence, not the parameters: overlayType comes before
		// overlayId.
		track("URL click: %s opened %s from %s overlay %s", url, destination, overlayType, overlayId);
	}

	public void trackOverlayStart(String overlayId, OverlayType overlayType, String articleId, boolean autoStart)
	{
		track("Overlay start: %s overlay %s of article %s, %s", overlayType, overlayId, articleId,
			autoStart ? "automatic" : "by the reader");
	}

	private void track(String format, Object... args)
	{
		if (getTrackerEnabled())
		{
			// Prefixes "Tracked " and leaves DpsLog to fill in the arguments; while tracking is
			// disabled, DpsLog is not called at all.
			DpsLog.i(DpsLogCategory.JS_BRIDGE, "Tracked " + format, args);
		}
	}
}
