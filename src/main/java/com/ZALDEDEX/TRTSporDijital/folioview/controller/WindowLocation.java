package com.ZALDEDEX.TRTSporDijital.folioview.controller;

/**
 * Where a page that is not in view lies, as seen from the window.
 */
public enum WindowLocation {
	LEFT,
	RIGHT,
	ABOVE,
	BELOW
}
