package com.ZALDEDEX.TRTSporDijital.content;

import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle.LifecycleState;

/**
 * When content loads: the nearer to view content has to be before it loads, the lower its
 * priority.
 */
public final class LoadPriority
{
	/**
	 * The kinds of content, each with the farthest lifecycle state in which it is loaded.
	 */
	public enum ContentType
	{
		/** A tile's thumbnail: cheap, loaded from far away so a page never shows empty. */
		TILE_BACKGROUND(LifecycleState.FAR),
		TILE_FOREGROUND(LifecycleState.NEAR),
		/** The sharp rendering of a tile at its view's size, only for the page in view. */
		TILE_VIEWPORT(LifecycleState.IN_VIEW),
		OVERLAY_BACKGROUND(LifecycleState.FAR),
		OVERLAY(LifecycleState.NEAR),
		OVERLAY_VIEWPORT(LifecycleState.IN_VIEW);

		private final LifecycleState _loadFrom;

		ContentType(LifecycleState loadFrom)
		{
			_loadFrom = loadFrom;
		}

		/**
		 * @return Whether content of this type is loaded in the given lifecycle state.
		 */
		public boolean loadsIn(LifecycleState state)
		{
			return state.ordinal() >= _loadFrom.ordinal();
		}
	}
}
