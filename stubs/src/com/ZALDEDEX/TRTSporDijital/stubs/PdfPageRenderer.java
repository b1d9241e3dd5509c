package com.ZALDEDEX.TRTSporDijital.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for a PDF library, which this machine has none of: it draws a plain page of the PDF
 * page's size. The size comes from the file's MediaBox entries when the file states them plainly
 * (one box for all pages, or one per page in page order); otherwise the caller draws at the tile's
 * bounds.
 */
public class PdfPageRenderer
{
	private static final String NUMBER = "\\s*(-?[0-9.]+)";
	private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[" + NUMBER + NUMBER + NUMBER + NUMBER + "\\s*\\]");

	/** Width and height of each MediaBox, in points, in file order. */
	private final List<Point> _mediaBoxes = new ArrayList<Point>();

	public PdfPageRenderer(File file) throws IOException
	{
		String content = Files.asCharSource(file, StandardCharsets.ISO_8859_1).read();
		if (!content.startsWith("%PDF"))
		{
			throw new IOException("Not a PDF file: " + file);
		}
		Matcher matcher = MEDIA_BOX.matcher(content);
		while (matcher.find())
		{
			int width = Math.round(Math.abs(Float.parseFloat(matcher.group(3)) - Float.parseFloat(matcher.group(1))));
			int height = Math.round(Math.abs(Float.parseFloat(matcher.group(4)) - Float.parseFloat(matcher.group(2))));
			_mediaBoxes.add(new Point(width, height));
		}
	}

	/**
	 * @param pageNumber The page, from 1.
	 * @return The page's size in points, or null when the file does not state it plainly.
	 */
	public Point getPageSize(int pageNumber)
	{
		if (_mediaBoxes.size() == 1)
		{
			return _mediaBoxes.get(0);
		}
		return pageNumber >= 1 && pageNumber <= _mediaBoxes.size() ? _mediaBoxes.get(pageNumber - 1) : null;
	}

	/**
	 * Draws the page into the whole bitmap: a plain white page, or nothing when the page is drawn
	 * over other content (transparent).
	 */
	public void renderPage(int pageNumber, Bitmap bitmap, boolean transparent)
	{
		bitmap.eraseColor(transparent ? Color.TRANSPARENT : Color.WHITE);
	}
}
