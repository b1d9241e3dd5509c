package com.ZALDEDEX.TRTSporDijital.content;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ZALDEDEX.TRTSporDijital.content.delegates.ContentLifecycleDelegate;
import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacks up to three asset views of one content (background thumbnail, foreground, viewport) and
 * fades each in over the ones below as it loads. Each layer loads in the lifecycle states its
 * content type asks for; the content is ready to display once its background or foreground shows.
 */
public class CrossfadeView extends FrameLayout implements IContent
{
	private final List<AssetView> _layers = new ArrayList<AssetView>();
	private final AssetView _background;
	private final AssetView _foreground;
	private final ContentLifecycleDelegate _lifecycleDelegate;
	private final int _crossfadeDuration;

	/**
	 * @param background May be null.
	 * @param viewport May be null.
	 * @param crossfadeDuration The fade's duration in milliseconds, or -1 for the platform's short
	 *            animation time.
	 */
	public CrossfadeView(Context context, LoadPriority.ContentType contentType, AssetView background, AssetView foreground, AssetView viewport, SignalFactory signalFactory, int crossfadeDuration)
	{
		super(context);
		_background = background;
		_foreground = foreground;
		_crossfadeDuration = crossfadeDuration < 0 ? getResources().getInteger(android.R.integer.config_shortAnimTime) : crossfadeDuration;

		Signal.Handler<AssetView> loadedChangedHandler = new Signal.Handler<AssetView>()
		{
			@Override
			public void onDispatch(AssetView layer)
			{
				onLayerLoadedChanged(layer);
			}
		};
		for (AssetView layer : new AssetView[] { background, foreground, viewport })
		{
			if (layer != null)
			{
				_layers.add(layer);
				layer.getLoadedChangedSignal().add(loadedChangedHandler);
				addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}

		_lifecycleDelegate = new ContentLifecycleDelegate(this, contentType, signalFactory)
		{
			@Override
			protected void onStateChanged()
			{
				for (AssetView layer : _layers)
				{
					if (layer.getContentType().loadsIn(_state))
					{
						layer.load();
					}
					else
					{
						layer.unload();
					}
				}
			}
		};
	}

	@Override
	public View getView()
	{
		return this;
	}

	@Override
	public ContentLifecycleDelegate getLifecycleDelegate()
	{
		return _lifecycleDelegate;
	}

	private void onLayerLoadedChanged(AssetView layer)
	{
		if (layer.isLoaded())
		{
			layer.setAlpha(0f);
			layer.animate().alpha(1f).setDuration(_crossfadeDuration);
		}

		boolean ready = (_background != null && _background.isLoaded()) || _foreground.isLoaded();
		_lifecycleDelegate.setReadyState(ready ? IContentLifecycle.ReadyState.READY_TO_DISPLAY : IContentLifecycle.ReadyState.NOT_READY);
	}
}
