package com.ZALDEDEX.TRTSporDijital.analytics;

/**
 * Where a tracked link was opened.
 */
public enum UrlDestination
{
	IN_WEB_VIEWER,
	EXTERNAL_APP
}
