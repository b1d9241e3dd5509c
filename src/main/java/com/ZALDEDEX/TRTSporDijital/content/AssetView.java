package com.ZALDEDEX.TRTSporDijital.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Asset;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;

/**
 * Shows one asset's bitmap, filling the view. The bitmap is drawn by the asset's renderer at the
 * view's size once the view is laid out, and only while loading is asked for.
 */
public class AssetView extends ImageView
{
	private final Asset _asset;
	private final RendererFactory.Renderer _renderer;
	private final LoadPriority.ContentType _contentType;
	private final SignalFactory.SignalImpl<AssetView> _loadedChangedSignal;

	private boolean _loadRequested = false;
	/** Stands for the render in progress; a render whose token is no longer here is dropped. */
	private Object _pendingRender = null;
	private Bitmap _bitmap = null;

	public AssetView(Context context, Asset asset, RendererFactory.Renderer renderer, LoadPriority.ContentType contentType, SignalFactory signalFactory)
	{
		super(context);
		_asset = asset;
		_renderer = renderer;
		_contentType = contentType;
		_loadedChangedSignal = signalFactory.createSignal();
		setScaleType(ScaleType.FIT_XY);
	}

	public LoadPriority.ContentType getContentType()
	{
		return _contentType;
	}

	public boolean isLoaded()
	{
		return _bitmap != null;
	}

	/**
	 * Dispatches this view each time it has shown or let go of its bitmap.
	 */
	public Signal<AssetView> getLoadedChangedSignal()
	{
		return _loadedChangedSignal;
	}

	public void load()
	{
		_loadRequested = true;
		startRender();
	}

	public void unload()
	{
		_loadRequested = false;
		_pendingRender = null;
		if (_bitmap != null)
		{
			setImageBitmap(null);
			_renderer.release(_bitmap);
			_bitmap = null;
			_loadedChangedSignal.dispatch(this);
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		startRender();
	}

	private void startRender()
	{
		if (_loadRequested && _bitmap == null && _pendingRender == null && getWidth() > 0 && getHeight() > 0)
		{
			final Object render = new Object();
			_pendingRender = render;
			_renderer.render(getWidth(), getHeight(), new RendererFactory.RenderCallback()
			{
				@Override
				public void onRendered(Bitmap bitmap)
				{
					if (_pendingRender != render)
					{
						if (bitmap != null)
						{
							_renderer.release(bitmap);
						}
						return;
					}
					_pendingRender = null;
					if (bitmap == null)
					{
						DpsLog.w(DpsLogCategory.FOLIO_VIEW, "AssetView could not draw %s", _asset.uri);
					}
					else
					{
						_bitmap = bitmap;
						setImageBitmap(bitmap);
						_loadedChangedSignal.dispatch(AssetView.this);
					}
				}
			});
		}
	}
}
