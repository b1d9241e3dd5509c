package com.ZALDEDEX.TRTSporDijital.foliomodel.parser;

/**
 * The overlay types of the folio package format; an overlay's {@code type} attribute is the
 * constant's name in lower case.
 */
public enum OverlayType
{
	IMAGE,
	HYPERLINK,
	BUTTON,
	MULTISTATE,
	WEBVIEW,
	VIDEO,
	AUDIO,
	SCROLLABLE_FRAME,
	IMAGE_SEQUENCE,
	IMAGE_PAN
}
