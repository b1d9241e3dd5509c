/*
 * Base of what a button's click runs: opening a link or going to a state.
 */
package com.ZALDEDEX.TRTSporDijital.foliomodel;

public abstract class OverlayAction
{
}
