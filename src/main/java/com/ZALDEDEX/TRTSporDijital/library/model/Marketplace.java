/*
 * Fixed set of marketplace values, with NONE standing for no marketplace.
 */
package com.ZALDEDEX.TRTSporDijital.library.model;

public enum Marketplace {
    AMAZON,
    GOOGLE,
    SAMSUNG,
    NONE
}
