package com.ZALDEDEX.TRTSporDijital.model;

/**
 * The orientation of the device or of a layout.
 */
public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
