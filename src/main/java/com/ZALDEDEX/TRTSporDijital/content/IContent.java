package com.ZALDEDEX.TRTSporDijital.content;

import android.view.View;

import com.ZALDEDEX.TRTSporDijital.content.delegates.ContentLifecycleDelegate;

/**
 * A piece of content on a page (a tile's content or an overlay), driven through its lifecycle
 * delegate.
 */
public interface IContent
{
	View getView();

	ContentLifecycleDelegate getLifecycleDelegate();
}
