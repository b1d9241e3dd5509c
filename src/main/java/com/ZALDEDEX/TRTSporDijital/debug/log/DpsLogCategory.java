package com.ZALDEDEX.TRTSporDijital.debug.log;

/**
 * Area of the app a log message belongs to; its name is the log tag.
 */
public enum DpsLogCategory
{
	ACTIVITY,
	DATABASE,
	ENTITLEMENT,
	FOLIO_CONTROLLER,
	FOLIO_PROCESSING,
	FOLIO_VIEW,
	FOLIO_VIEWMODEL,
	HTML,
	JS_BRIDGE,
	MODEL,
	OVERLAYS,
	WEBVIEW
}
