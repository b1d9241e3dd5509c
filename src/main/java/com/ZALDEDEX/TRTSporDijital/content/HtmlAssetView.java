package com.ZALDEDEX.TRTSporDijital.content;

import android.content.Context;
import android.view.View;

import com.ZALDEDEX.TRTSporDijital.content.delegates.ContentLifecycleDelegate;
import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.HtmlAsset;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.ActivityLifecycleService;
import com.ZALDEDEX.TRTSporDijital.webview.DpsAbstractWebView;

/**
 * A tile's HTML file in a web view, with the reading JavaScript API when the article's content is
 * trusted. The file loads in the lifecycle states its content type asks for and is let go of
 * otherwise; the content is ready to display once the page has loaded. The web view pauses while
 * the folio activity is paused.
 */
public class HtmlAssetView extends DpsAbstractWebView implements IContent
{
	private final HtmlAsset _asset;
	private final ActivityLifecycleService _activityLifecycleService;
	private final ContentLifecycleDelegate _lifecycleDelegate;
	private String _namedAnchor;
	private boolean _contentLoaded = false;

	/**
	 * @param namedAnchor The anchor in the file to show first, or null.
	 * @param isTrustedContent Whether the page may use the reading JavaScript API and read the
	 *            article's files through file URLs.
	 */
	public HtmlAssetView(Context context, HtmlAsset asset, LoadPriority.ContentType contentType, String namedAnchor, boolean isTrustedContent, SignalFactory signalFactory, ActivityLifecycleService activityLifecycleService)
	{
		super(context, null);
		_asset = asset;
		_namedAnchor = namedAnchor;
		_activityLifecycleService = activityLifecycleService;

		setUpForArticle(isTrustedContent);

		_lifecycleDelegate = new ContentLifecycleDelegate(this, contentType, signalFactory)
		{
			@Override
			protected void onStateChanged()
			{
				if (shouldLoad())
				{
					loadContent();
				}
				else
				{
					unloadContent();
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

	@Override
	protected boolean loadContent()
	{
		if (_contentLoaded)
		{
			return false;
		}
		_contentLoaded = true;
		addActivityHandlers(_activityLifecycleService);

		String url = _asset.uri.toString();
		if (_namedAnchor != null)
		{
			url += "#" + _namedAnchor;
			_namedAnchor = null;
		}
		DpsLog.d(DpsLogCategory.HTML, "HtmlAssetView loads %s", url);
		loadUrl(url);
		return true;
	}

	@Override
	protected void onPageFinished()
	{
		_lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
	}

	private void unloadContent()
	{
		if (_contentLoaded)
		{
			_contentLoaded = false;
			removeActivityHandlers(_activityLifecycleService);
			loadUrl("about:blank");
			_lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NOT_READY);
		}
	}
}
