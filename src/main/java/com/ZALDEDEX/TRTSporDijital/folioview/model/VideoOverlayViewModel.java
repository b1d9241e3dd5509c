package com.ZALDEDEX.TRTSporDijital.folioview.model;

import com.ZALDEDEX.TRTSporDijital.foliomodel.VideoOverlay;
import com.ZALDEDEX.TRTSporDijital.model.Article;

/**
 * The state of a video overlay that outlives its views while the folio is read (as the page is
 * built again, or the activity made again on a rotation): where playback has got to.
 */
public class VideoOverlayViewModel {
	private final VideoOverlay _overlay;
	private int _position = 0;

	/**
	 * @param article The article of the overlay; the folio view model keeps one model per overlay
	 *            of each article.
	 */
	public VideoOverlayViewModel(VideoOverlay overlay, Article article) {
		_overlay = overlay;
	}

	public VideoOverlay getOverlay() {
		return _overlay;
	}

	/**
	 * @return The playback position to go on from, in milliseconds.
	 */
	public synchronized int getPosition() {
		return _position;
	}

	public synchronized void setPosition(int position) {
		_position = position;
	}
}
