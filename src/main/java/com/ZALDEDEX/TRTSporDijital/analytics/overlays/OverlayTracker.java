package com.ZALDEDEX.TRTSporDijital.analytics.overlays;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.analytics.TrackerService;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.OverlayType;
import com.ZALDEDEX.TRTSporDijital.model.Article;

import javax.inject.Inject;

/**
 * Tracks the start of one overlay view (the reader's first use of it, or its automatic start)
 * through the {@link TrackerService}, once per view.
 */
public class OverlayTracker
{
	@Inject
	TrackerService _trackerService;

	private final Article _article;
	private final Overlay _overlay;
	private final OverlayType _overlayType;
	private boolean _ownTrackingEnabled = true;
	private boolean _started = false;

	public OverlayTracker(Article article, Overlay overlay, OverlayType overlayType)
	{
		_article = article;
		_overlay = overlay;
		_overlayType = overlayType;
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	/**
	 * Turns off the tracking of an overlay whose use is tracked elsewhere (a hyperlink shown as a
	 * button: the link it opens).
	 */
	public void setOwnTrackingEnabled(boolean enabled)
	{
		_ownTrackingEnabled = enabled;
	}

	/**
	 * @param autoStart Whether the overlay started by itself rather than by the reader.
	 */
	public synchronized void trackStart(boolean autoStart)
	{
		if (_ownTrackingEnabled && !_started)
		{
			_started = true;
			_trackerService.trackOverlayStart(_overlay.id, _overlayType, _article.getId(), autoStart);
		}
	}
}
