package com.ZALDEDEX.TRTSporDijital.content;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Asset;
import com.ZALDEDEX.TRTSporDijital.foliomodel.PdfAsset;
import com.ZALDEDEX.TRTSporDijital.image.BitmapFactory;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.pdf.PdfManager;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.BackgroundExecutor;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the renderers that draw an asset's bitmap: image files are decoded, PDF pages drawn
 * through the {@link PdfManager}.
 */
@Singleton
public class RendererFactory
{
	private final BitmapFactory _bitmapFactory;
	private final PdfManager _pdfManager;
	private final BackgroundExecutor _executor;
	private final ThreadUtils _threadUtils;

	@Inject
	public RendererFactory(BitmapFactory bitmapFactory, PdfManager pdfManager, BackgroundExecutor executor, ThreadUtils threadUtils)
	{
		_bitmapFactory = bitmapFactory;
		_pdfManager = pdfManager;
		_executor = executor;
		_threadUtils = threadUtils;
	}

	/**
	 * @return A renderer that decodes the asset's image file.
	 */
	public Renderer rendererForAsset(Article article, final Asset asset)
	{
		return new Renderer()
		{
			@Override
			protected Bitmap draw(int width, int height) throws IOException
			{
				return _bitmapFactory.decodeFile(new File(asset.uri.getPath()), width, height);
			}
		};
	}

	/**
	 * @param transparent Whether the page is drawn without a background, as overlays are drawn
	 *            over their page.
	 * @param viewport Whether the page is drawn at the size it is shown at, rather than at its own
	 *            size (the sharp layer over the page-size one).
	 * @return A renderer that draws the PDF page.
	 */
	public Renderer rendererForPdfAsset(Article article, final PdfAsset asset, final boolean transparent, final boolean viewport)
	{
		return new Renderer()
		{
			@Override
			protected Bitmap draw(int width, int height) throws IOException
			{
				File file = new File(asset.uri.getPath());
				Point pageSize = viewport ? null : _pdfManager.getPageSize(file, asset.pageNumber);
				Bitmap bitmap = pageSize == null ? _bitmapFactory.createBitmap(width, height) : _bitmapFactory.createBitmap(pageSize.x, pageSize.y);
				_pdfManager.renderPage(file, asset.pageNumber, bitmap, transparent);
				return bitmap;
			}
		};
	}

	/**
	 * Lets go of the open PDF documents.
	 */
	public void releaseResources()
	{
		_pdfManager.closeDocuments();
	}

	/**
	 * Receives a rendered bitmap on the UI thread.
	 */
	public interface RenderCallback
	{
		/**
		 * @param bitmap The bitmap, or null when the asset could not be drawn.
		 */
		void onRendered(Bitmap bitmap);
	}

	/**
	 * Draws one asset's bitmap off the UI thread.
	 */
	public abstract class Renderer
	{
		/**
		 * Draws the asset in the background for a view of the given size (both above 0).
		 */
		public void render(final int width, final int height, final RenderCallback callback)
		{
			_executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					Bitmap bitmap = null;
					try
					{
						bitmap = draw(width, height);
					}
					catch (IOException e)
					{
						DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
					}
					final Bitmap result = bitmap;
					_threadUtils.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							callback.onRendered(result);
						}
					});
				}
			});
		}

		/**
		 * Gives back a bitmap this renderer made, once it is no longer shown.
		 */
		public void release(Bitmap bitmap)
		{
			_bitmapFactory.release(bitmap);
		}

		protected abstract Bitmap draw(int width, int height) throws IOException;
	}
}
