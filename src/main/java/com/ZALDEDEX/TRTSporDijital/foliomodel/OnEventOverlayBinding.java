package com.ZALDEDEX.TRTSporDijital.foliomodel;

/**
 * Runs an action when an event happens on an overlay.
 */
public class OnEventOverlayBinding
{
	public enum Type
	{
		CLICK
	}

	public final Type type;
	public OverlayAction action;

	public OnEventOverlayBinding(Type type)
	{
		this.type = type;
	}
}
