package com.ZALDEDEX.TRTSporDijital.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the app's pull parsers.
 */
public class BaseXmlParser
{
	/**
	 * @return A parser over the stream, before the first event (START_DOCUMENT).
	 */
	protected XmlPullParser createParser(InputStream stream) throws XmlPullParserException
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(stream, null);
		return parser;
	}

	/**
	 * Reads the text of the element whose start tag is the current event, skipping any nested
	 * elements, and leaves the parser on its end tag.
	 * 
	 * @return The trimmed text, or null when the element holds no text.
	 */
	protected String readXmlTextNoFail(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG)
		{
			if (event == XmlPullParser.TEXT)
			{
				text.append(parser.getText());
			}
			else if (event == XmlPullParser.START_TAG)
			{
				skipTag(parser);
			}
		}
		String result = text.toString().trim();
		return result.length() == 0 ? null : result;
	}

	/**
	 * Skips the element whose start tag is the current event; the parser is left on its end tag.
	 */
	protected void skipTag(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		int depth = 1;
		while (depth > 0)
		{
			int event = parser.next();
			if (event == XmlPullParser.START_TAG)
			{
				depth++;
			}
			else if (event == XmlPullParser.END_TAG)
			{
				depth--;
			}
		}
	}
}
