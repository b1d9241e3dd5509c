package com.ZALDEDEX.TRTSporDijital.foliomodel;

import java.util.List;

/**
 * A page of an article in one orientation: its content and the overlays on it.
 */
public class Tile
{
	/** A RasterAsset, PdfAsset or HtmlAsset. */
	public final Asset content;
	/** Image shown while the content loads, or null. */
	public final Asset browseThumbnail;
	/** The page's overlays, shared by its tiles of both orientations. */
	public final List<Overlay> overlays;

	public Tile(Asset content, Asset browseThumbnail, List<Overlay> overlays)
	{
		this.content = content;
		this.browseThumbnail = browseThumbnail;
		this.overlays = overlays;
	}
}
