package com.ZALDEDEX.TRTSporDijital.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay that shows one of its states at a time.
 */
public class MultiStateOverlay extends Overlay
{
	/**
	 * One state of a multi-state overlay.
	 */
	public static class State
	{
		public final List<Overlay> overlays = new ArrayList<Overlay>();
	}

	public final List<State> states = new ArrayList<State>();
	public boolean autoStart;
	public int slideshowInterval = 2000;
	public boolean loop;

	public MultiStateOverlay(String id)
	{
		super(id);
	}
}
