package com.ZALDEDEX.TRTSporDijital.pdf;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.ZALDEDEX.TRTSporDijital.stubs.PdfPageRenderer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Opens the PDF files of a folio once and draws their pages, through the page renderer (the
 * stand-in in stubs/).
 */
@Singleton
public class PdfManager
{
	private final Map<File, PdfPageRenderer> _documents = new HashMap<File, PdfPageRenderer>();

	@Inject
	public PdfManager()
	{
	}

	/**
	 * @return The page's size in points, or null when the file does not give it.
	 */
	public Point getPageSize(File file, int pageNumber) throws IOException
	{
		return getDocument(file).getPageSize(pageNumber);
	}

	/**
	 * Draws the page into the whole bitmap; a transparent page draws no background.
	 */
	public void renderPage(File file, int pageNumber, Bitmap bitmap, boolean transparent) throws IOException
	{
		getDocument(file).renderPage(pageNumber, bitmap, transparent);
	}

	/**
	 * Lets go of the open documents.
	 */
	public synchronized void closeDocuments()
	{
		_documents.clear();
	}

	private synchronized PdfPageRenderer getDocument(File file) throws IOException
	{
		PdfPageRenderer document = _documents.get(file);
		if (document == null)
		{
			document = new PdfPageRenderer(file);
			_documents.put(file, document);
		}
		return document;
	}
}
