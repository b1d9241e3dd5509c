package com.ZALDEDEX.TRTSporDijital.webview;

/**
 * Receives the touch events that the page's event bridge script reports.
 */
public interface JavascriptEventHandler
{
	/**
	 * @param eventType The DOM event's type (touchstart, touchmove, touchend, touchcancel).
	 * @param xDelta The finger's movement since the touch started, in CSS pixels.
	 * @param receivedByIframe Whether the page's content took the event: it happened in one of the
	 *            page's frames, or the page handled it itself.
	 */
	void onJSEvent(String eventType, int x, int y, int xDelta, int yDelta, boolean receivedByIframe);

	/**
	 * @return Whether the web content can scroll with a finger moving by (xDelta, yDelta).
	 */
	boolean canScroll(int x, int y, int xDelta, int yDelta);
}
