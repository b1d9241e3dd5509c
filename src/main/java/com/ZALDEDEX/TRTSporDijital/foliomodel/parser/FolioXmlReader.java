package com.ZALDEDEX.TRTSporDijital.foliomodel.parser;

import android.graphics.Rect;
import android.net.Uri;

import com.ZALDEDEX.TRTSporDijital.foliomodel.Asset;
import com.ZALDEDEX.TRTSporDijital.foliomodel.AudioOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.ButtonOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Dimension;
import com.ZALDEDEX.TRTSporDijital.foliomodel.GoToStateAction;
import com.ZALDEDEX.TRTSporDijital.foliomodel.HtmlAsset;
import com.ZALDEDEX.TRTSporDijital.foliomodel.HyperlinkOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.ImageOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.ImagePanOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.ImageSequenceOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.MediaOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.MultiStateOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.OnEventOverlayBinding;
import com.ZALDEDEX.TRTSporDijital.foliomodel.OpenLinkAction;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.OverlayAction;
import com.ZALDEDEX.TRTSporDijital.foliomodel.PdfAsset;
import com.ZALDEDEX.TRTSporDijital.foliomodel.RasterAsset;
import com.ZALDEDEX.TRTSporDijital.foliomodel.ScrollableFrameOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.SupportedOrientations;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Tile;
import com.ZALDEDEX.TRTSporDijital.foliomodel.VideoOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.WebviewOverlay;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.model.Orientation;
import com.ZALDEDEX.TRTSporDijital.model.vo.ArticleDescriptor;
import com.ZALDEDEX.TRTSporDijital.utils.BaseXmlParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the Folio.xml files of a folio package (README, "Folio package format"): the top-level
 * one names the folio and lists its articles, each article's own lists its pages. Anything that
 * does not follow the format fails with a FolioReaderException.
 */
@Singleton
public class FolioXmlReader extends BaseXmlParser
{
	@Inject
	public FolioXmlReader()
	{
	}

	/**
	 * Reads a folio's top-level Folio.xml.
	 * 
	 * @param stream
	 *            The file's content; closed when done.
	 * @param root
	 *            The folio's folder, which holds the article folders.
	 * @return The folio with its articles (not parsed yet) from left to right: in reading order, or
	 *         reversed for a right-bound folio, whose first article is then the last one.
	 */
	public Folio readTopLevelFolioXml(InputStream stream, Uri root) throws FolioReaderException
	{
		try
		{
			XmlPullParser xml = readRoot(stream, "folio");
			String id = required(xml, "id");
			String title = required(xml, "title");
			String folioNumber = required(xml, "folioNumber");
			SupportedOrientations orientations = readEnum(SupportedOrientations.class, required(xml, "supportedOrientations"));
			boolean rightBinding = readBoolean(xml, "rightBinding");
			Dimension pageSize = new Dimension(readInt(xml, "width"), readInt(xml, "height"));

			List<Article> articles = new ArrayList<Article>();
			while (xml.nextTag() == XmlPullParser.START_TAG)
			{
				xml.require(XmlPullParser.START_TAG, null, "article");
				articles.add(new Article(required(xml, "id"), required(xml, "title"),
						new File(root.getPath(), required(xml, "folder"))));
				readEnd(xml);
			}
			if (rightBinding)
			{
				Collections.reverse(articles);
			}
			return new Folio(id, title, folioNumber, orientations, rightBinding, pageSize, articles);
		}
		catch (IOException e)
		{
			throw new FolioReaderException(e);
		}
		catch (XmlPullParserException e)
		{
			throw new FolioReaderException(e);
		}
		finally
		{
			close(stream);
		}
	}

	/**
	 * Reads an article's Folio.xml.
	 * 
	 * @param stream
	 *            The file's content; closed when done.
	 * @param root
	 *            The article's folder; asset paths are relative to it.
	 * @param isRightBinding
	 *            The folio's binding. Pages run from top to bottom, so it does not change their
	 *            order.
	 * @return The article's pages in each orientation, in order.
	 */
	public ArticleDescriptor readArticleFolioXml(InputStream stream, File root, boolean isRightBinding) throws FolioReaderException
	{
		try
		{
			XmlPullParser xml = readRoot(stream, "article");
			List<Tile> portraitTiles = new ArrayList<Tile>();
			List<Tile> landscapeTiles = new ArrayList<Tile>();
			while (xml.nextTag() == XmlPullParser.START_TAG)
			{
				xml.require(XmlPullParser.START_TAG, null, "page");
				readPage(xml, root, portraitTiles, landscapeTiles);
			}
			return new ArticleDescriptor(portraitTiles, landscapeTiles);
		}
		catch (IOException e)
		{
			throw new FolioReaderException(e);
		}
		catch (XmlPullParserException e)
		{
			throw new FolioReaderException(e);
		}
		finally
		{
			close(stream);
		}
	}

	/**
	 * Reads a page: a tile per orientation it is shown in and the overlays that those tiles share.
	 */
	private void readPage(XmlPullParser xml, File root, List<Tile> portraitTiles, List<Tile> landscapeTiles)
			throws IOException, XmlPullParserException, FolioReaderException
	{
		List<Overlay> overlays = new ArrayList<Overlay>();
		while (xml.nextTag() == XmlPullParser.START_TAG)
		{
			if (xml.getName().equals("tile"))
			{
				Orientation orientation = readEnum(Orientation.class, required(xml, "orientation"));
				Tile tile = new Tile(readAsset(xml, root), readRaster(xml, root, "thumbnail"), overlays);
				(orientation == Orientation.PORTRAIT ? portraitTiles : landscapeTiles).add(tile);
				readEnd(xml);
			}
			else
			{
				overlays.add(readOverlay(xml, root));
			}
		}
	}

	private Overlay readOverlay(XmlPullParser xml, File root) throws IOException, XmlPullParserException, FolioReaderException
	{
		xml.require(XmlPullParser.START_TAG, null, "overlay");
		String id = required(xml, "id");
		Overlay overlay;
		switch (readEnum(OverlayType.class, required(xml, "type")))
		{
			case IMAGE:
				overlay = new ImageOverlay(id);
				break;
			case HYPERLINK:
				overlay = new HyperlinkOverlay(id);
				break;
			case BUTTON:
				overlay = new ButtonOverlay(id);
				break;
			case MULTISTATE:
				overlay = new MultiStateOverlay(id);
				break;
			case WEBVIEW:
				overlay = new WebviewOverlay(id);
				break;
			case VIDEO:
				overlay = new VideoOverlay(id);
				break;
			case AUDIO:
				overlay = new AudioOverlay(id);
				break;
			case SCROLLABLE_FRAME:
				overlay = new ScrollableFrameOverlay(id);
				break;
			case IMAGE_SEQUENCE:
				overlay = new ImageSequenceOverlay(id);
				break;
			case IMAGE_PAN:
			default:
				overlay = new ImagePanOverlay(id);
				break;
		}
		overlay.portraitBounds = readBounds(xml, "portraitBounds");
		overlay.landscapeBounds = readBounds(xml, "landscapeBounds");
		overlay.contentDescriptionForAutomation = xml.getAttributeValue(null, "contentDescription");

		if (overlay instanceof HyperlinkOverlay)
		{
			HyperlinkOverlay hyperlink = (HyperlinkOverlay) overlay;
			hyperlink.uri = Uri.parse(required(xml, "uri"));
			hyperlink.requestNavigationConfirmation = readBoolean(xml, "requestNavigationConfirmation");
			hyperlink.openInApplication = readBoolean(xml, "openInApplication");
			hyperlink.upStateAssetUri = readFileUri(xml, root, "upStateAsset");
			hyperlink.downStateAssetUri = readFileUri(xml, root, "downStateAsset");
		}
		else if (overlay instanceof MultiStateOverlay)
		{
			MultiStateOverlay multiState = (MultiStateOverlay) overlay;
			multiState.autoStart = readBoolean(xml, "autoStart");
			multiState.slideshowInterval = readInt(xml, "interval", multiState.slideshowInterval);
			multiState.loop = readBoolean(xml, "loop");
		}
		else if (overlay instanceof WebviewOverlay)
		{
			WebviewOverlay webview = (WebviewOverlay) overlay;
			webview.uri = readUri(xml, root, "uri");
			webview.startHidden = readBoolean(xml, "startHidden");
		}
		else if (overlay instanceof MediaOverlay)
		{
			MediaOverlay media = (MediaOverlay) overlay;
			media.uri = readUri(xml, root, "uri");
			media.autoStart = readBoolean(xml, "autoStart");
			media.autoStartDelay = readInt(xml, "autoStartDelay", 0);
		}
		else if (overlay instanceof ScrollableFrameOverlay)
		{
			ScrollableFrameOverlay frame = (ScrollableFrameOverlay) overlay;
			frame.contentUri = Uri.fromFile(new File(root, required(xml, "content")));
			frame.horizontal = readBoolean(xml, "horizontal");
		}
		else if (overlay instanceof ImageSequenceOverlay)
		{
			ImageSequenceOverlay sequence = (ImageSequenceOverlay) overlay;
			sequence.autoStart = readBoolean(xml, "autoStart");
			sequence.interval = readInt(xml, "interval", sequence.interval);
			sequence.loop = readBoolean(xml, "loop");
		}
		else if (overlay instanceof ImagePanOverlay)
		{
			((ImagePanOverlay) overlay).imageUri = Uri.fromFile(new File(root, required(xml, "image")));
		}

		while (xml.nextTag() == XmlPullParser.START_TAG)
		{
			if (overlay instanceof MultiStateOverlay && xml.getName().equals("state"))
			{
				MultiStateOverlay.State state = new MultiStateOverlay.State();
				while (xml.nextTag() == XmlPullParser.START_TAG)
				{
					state.overlays.add(readOverlay(xml, root));
				}
				((MultiStateOverlay) overlay).states.add(state);
			}
			else if (overlay instanceof ImageOverlay && xml.getName().equals("asset"))
			{
				readImageAsset(xml, root, (ImageOverlay) overlay);
				readEnd(xml);
			}
			else if (overlay instanceof ButtonOverlay && xml.getName().equals("asset"))
			{
				readButtonAsset(xml, root, (ButtonOverlay) overlay);
				readEnd(xml);
			}
			else if (overlay instanceof ButtonOverlay && xml.getName().equals("click"))
			{
				OnEventOverlayBinding binding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.CLICK);
				binding.action = readClickAction(xml);
				((ButtonOverlay) overlay).bindings.add(binding);
				readEnd(xml);
			}
			else if (overlay instanceof ImageSequenceOverlay && xml.getName().equals("image"))
			{
				((ImageSequenceOverlay) overlay).images.add(Uri.fromFile(new File(root, required(xml, "uri"))));
				readEnd(xml);
			}
			else
			{
				throw new FolioReaderException("Unexpected element " + xml.getName() + " in overlay " + id);
			}
		}
		return overlay;
	}

	/**
	 * Reads the action of a button's click: showing a state of a multi-state overlay (attribute
	 * overlay, with state or step) or else opening a link.
	 */
	private OverlayAction readClickAction(XmlPullParser xml) throws FolioReaderException
	{
		String overlayId = xml.getAttributeValue(null, "overlay");
		if (overlayId == null)
		{
			return new OpenLinkAction(Uri.parse(required(xml, "uri")), readBoolean(xml, "requestNavigationConfirmation"),
					readBoolean(xml, "openInApplication"));
		}
		if (xml.getAttributeValue(null, "state") != null)
		{
			return new GoToStateAction(overlayId, readInt(xml, "state"), 0);
		}
		return new GoToStateAction(overlayId, -1, readInt(xml, "step"));
	}

	/**
	 * Reads an image overlay's asset and thumbnail for one orientation.
	 */
	private void readImageAsset(XmlPullParser xml, File root, ImageOverlay overlay) throws FolioReaderException
	{
		if (readEnum(Orientation.class, required(xml, "orientation")) == Orientation.PORTRAIT)
		{
			overlay.portraitAsset = readAsset(xml, root);
			overlay.portraitPdfThumbnail = readRaster(xml, root, "thumbnail");
		}
		else
		{
			overlay.landscapeAsset = readAsset(xml, root);
			overlay.landscapePdfThumbnail = readRaster(xml, root, "thumbnail");
		}
	}

	/**
	 * Reads a button's normal and down images for one orientation.
	 */
	private void readButtonAsset(XmlPullParser xml, File root, ButtonOverlay overlay) throws FolioReaderException
	{
		if (readEnum(Orientation.class, required(xml, "orientation")) == Orientation.PORTRAIT)
		{
			overlay.portraitNormalAsset = readRaster(xml, root, "normal");
			overlay.portraitDownAsset = readRaster(xml, root, "down");
		}
		else
		{
			overlay.landscapeNormalAsset = readRaster(xml, root, "normal");
			overlay.landscapeDownAsset = readRaster(xml, root, "down");
		}
	}

	/**
	 * Reads the asset that the current element names with one of the attributes raster, pdf (with
	 * page) or html.
	 */
	private Asset readAsset(XmlPullParser xml, File root) throws FolioReaderException
	{
		if (xml.getAttributeValue(null, "raster") != null)
		{
			return readRaster(xml, root, "raster");
		}
		if (xml.getAttributeValue(null, "pdf") != null)
		{
			return new PdfAsset(readFileUri(xml, root, "pdf"), readInt(xml, "page"));
		}
		if (xml.getAttributeValue(null, "html") != null)
		{
			return new HtmlAsset(readFileUri(xml, root, "html"));
		}
		throw new FolioReaderException("No raster, pdf or html file at " + xml.getPositionDescription());
	}

	/**
	 * @return The image named by the attribute, or null when the attribute is absent.
	 */
	private RasterAsset readRaster(XmlPullParser xml, File root, String name)
	{
		Uri uri = readFileUri(xml, root, name);
		return uri == null ? null : new RasterAsset(uri, null);
	}

	/**
	 * @return The file that the attribute names relative to root, or null when it is absent.
	 */
	private Uri readFileUri(XmlPullParser xml, File root, String name)
	{
		String path = xml.getAttributeValue(null, name);
		return path == null ? null : Uri.fromFile(new File(root, path));
	}

	/**
	 * @return The URI that the attribute gives when it has a scheme (a web address), or else the file
	 *         it names relative to root.
	 */
	private Uri readUri(XmlPullParser xml, File root, String name) throws FolioReaderException
	{
		String value = required(xml, name);
		Uri uri = Uri.parse(value);
		return uri.getScheme() != null ? uri : Uri.fromFile(new File(root, value));
	}

	/**
	 * @return The rectangle given as "left top right bottom", or null when the attribute is absent.
	 */
	private Rect readBounds(XmlPullParser xml, String name) throws FolioReaderException
	{
		String value = xml.getAttributeValue(null, name);
		if (value == null)
		{
			return null;
		}
		Rect bounds = Rect.unflattenFromString(value);
		if (bounds == null)
		{
			throw new FolioReaderException("Bad " + name + " \"" + value + "\" at " + xml.getPositionDescription());
		}
		return bounds;
	}

	/**
	 * @return The constant whose name is the value in upper case.
	 */
	private <E extends Enum<E>> E readEnum(Class<E> type, String value) throws FolioReaderException
	{
		try
		{
			return Enum.valueOf(type, value.toUpperCase(Locale.US));
		}
		catch (IllegalArgumentException e)
		{
			throw new FolioReaderException("Unknown " + type.getSimpleName() + " \"" + value + "\"");
		}
	}

	private int readInt(XmlPullParser xml, String name) throws FolioReaderException
	{
		String value = required(xml, name);
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			throw new FolioReaderException("Bad " + name + " \"" + value + "\" at " + xml.getPositionDescription());
		}
	}

	/**
	 * @return The attribute's value, or defaultValue when it is absent.
	 */
	private int readInt(XmlPullParser xml, String name, int defaultValue) throws FolioReaderException
	{
		return xml.getAttributeValue(null, name) == null ? defaultValue : readInt(xml, name);
	}

	/**
	 * @return Whether the attribute is "true"; false when it is absent.
	 */
	private boolean readBoolean(XmlPullParser xml, String name)
	{
		return Boolean.parseBoolean(xml.getAttributeValue(null, name));
	}

	private String required(XmlPullParser xml, String name) throws FolioReaderException
	{
		String value = xml.getAttributeValue(null, name);
		if (value == null)
		{
			throw new FolioReaderException("Missing " + name + " at " + xml.getPositionDescription());
		}
		return value;
	}

	/**
	 * @return A parser on the start tag of the document's root element, which must have the given
	 *         name.
	 */
	private XmlPullParser readRoot(InputStream stream, String name) throws IOException, XmlPullParserException
	{
		XmlPullParser xml = createParser(stream);
		xml.nextTag();
		xml.require(XmlPullParser.START_TAG, null, name);
		return xml;
	}

	/**
	 * Moves from the start tag of an element without content to its end tag.
	 */
	private void readEnd(XmlPullParser xml) throws IOException, XmlPullParserException
	{
		String name = xml.getName();
		xml.nextTag();
		xml.require(XmlPullParser.END_TAG, null, name);
	}

	private void close(InputStream stream)
	{
		try
		{
			stream.close();
		}
		catch (IOException ignored)
		{
		}
	}
}
