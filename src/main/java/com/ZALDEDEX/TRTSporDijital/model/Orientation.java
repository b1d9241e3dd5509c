package com.ZALDEDEX.TRTSporDijital.model;

/**
 * The device's orientation.
 */
public enum Orientation
{
	PORTRAIT,
	LANDSCAPE
}
