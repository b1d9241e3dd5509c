/*
 * Maps a tile's content asset to a view: raster and PDF assets become crossfade views over an
 * optional browse-thumbnail background, while HTML assets become an HTML view. Its collaborators
 * arrive by field injection after construction, so they are null inside the constructor.
 * contentForTile is the entry point and picks a builder by the runtime type of the tile's content.
 */
package com.ZALDEDEX.TRTSporDijital.content;

import android.content.Context;

import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.HtmlAsset;
import com.ZALDEDEX.TRTSporDijital.foliomodel.PdfAsset;
import com.ZALDEDEX.TRTSporDijital.foliomodel.RasterAsset;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Tile;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.FolioViewUtils;
import com.ZALDEDEX.TRTSporDijital.folioview.model.FolioViewModel;
import com.ZALDEDEX.TRTSporDijital.image.BitmapFactory;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.pdf.PdfManager;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.ActivityLifecycleService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates the content views for the assets of a tile.
 */
@Singleton
public class ContentFactory {
    @Inject
    RendererFactory _rendererFactory;
    @Inject
    FolioViewUtils _folioViewUtils;
    @Inject
    BitmapFactory _bitmapFactory;
    @Inject
    PdfManager _pdfManager;
    @Inject
    FolioViewModel _folioViewModel;
    @Inject
    SignalFactory _signalFactory;
    @Inject
    ActivityLifecycleService _activityLifecycleService;

    /**
     * Dagger calls this no-argument constructor and sets the injected fields afterwards, so the
     * body must not use any of them.
     */
    @Inject
    public ContentFactory() {
	}

	/**
	 * Returns null when the tile is null or when its content is none of the three handled asset
	 * types, so callers must handle a missing view.
	 */
	public IContent contentForTile(Article article, Tile tile, Context context)
	{
		RasterAsset contentBrowseThumbnail = null;
		IContent content = null;

		if(tile!=null)
		{
			// A thumbnail of any other asset type is ignored, which leaves the background null.
			if (tile.browseThumbnail instanceof RasterAsset)
			{
				contentBrowseThumbnail = (RasterAsset)tile.browseThumbnail;
			}

			if (tile.content instanceof RasterAsset)
			{
				content = contentForRasterAsset(article, (RasterAsset) tile.content, contentBrowseThumbnail, context);
			}
			else if (tile.content instanceof PdfAsset)
			{
				content = contentForPdfAsset(article, (PdfAsset) tile.content, contentBrowseThumbnail, context);
			}
			else if (tile.content instanceof HtmlAsset)
			{
				content = contentForHtmlAsset(article, (HtmlAsset)tile.content, contentBrowseThumbnail, context);
			}
		}
		return content;
	}

	private CrossfadeView contentForRasterAsset(Article article, RasterAsset rasterAsset, RasterAsset background, Context context) {
		// Without a thumbnail the crossfade gets a null background view, while the foreground
		// always uses the generic asset renderer.
		AssetView backgroundView = background == null ? null : new AssetView(context, background, _rendererFactory.rendererForAsset(article, background), LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);
		AssetView foregroundView = new AssetView(context, rasterAsset, _rendererFactory.rendererForAsset(article, rasterAsset), LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);

		// No third view is passed for raster content, unlike the PDF path, which passes a viewport
		// view in that position.
		return new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND, backgroundView, foregroundView, null, _signalFactory, -1);
	}

	private CrossfadeView contentForPdfAsset(Article article, PdfAsset pdfAsset, RasterAsset browseThumbnail, Context context) {
		// The thumbnail URI is read only when a thumbnail is present, so a missing thumbnail logs
		// null instead of throwing.
		DpsLog.d(DpsLogCategory.FOLIO_VIEW, "%s -- %s", pdfAsset.uri.toString(), browseThumbnail == null ? null : browseThumbnail.uri.toString());

		AssetView backgroundView = browseThumbnail == null ? null : new AssetView(context, browseThumbnail, _rendererFactory.rendererForAsset(article, browseThumbnail), LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);
		// The same PDF asset is rendered by two views whose renderers differ only in the last
		// flag, and they load at foreground and viewport priority respectively.
		AssetView pdfView = new AssetView(context, pdfAsset, _rendererFactory.rendererForPdfAsset(article, pdfAsset, false, false), LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);
		AssetView viewportPdfView = new AssetView(context, pdfAsset, _rendererFactory.rendererForPdfAsset(article, pdfAsset, false, true), LoadPriority.ContentType.TILE_VIEWPORT, _signalFactory);
		// Crossfades from the thumbnail, if any, to the PDF views; both PDF views are layered over
		// the thumbnail background.
		return new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND, backgroundView, pdfView, viewportPdfView, _signalFactory, -1);
	}

	private IContent contentForHtmlAsset(Article article, HtmlAsset htmlAsset, RasterAsset browseThumbnail, Context context) {
		DpsLog.v(DpsLogCategory.HTML, "contentForHtmlAsset");
		// The browse thumbnail is not used for HTML content, and the article must be non-null here
		// because its methods are called directly.
		return new HtmlAssetView(context, htmlAsset, LoadPriority.ContentType.TILE_FOREGROUND, article.getAndResetNamedAnchor(), article.isTrustedContent(), _signalFactory, _activityLifecycleService);
	}
}
