package com.ZALDEDEX.TRTSporDijital.configuration;

import android.text.TextUtils;
import android.util.Xml;

import com.ZALDEDEX.TRTSporDijital.MainApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The app's settings, read once from assets/settings.xml. The names of the elements nested in the
 * root form a setting's key, joined by '/': "Endpoints/DirectEntitlement" is the text of
 * &lt;settings&gt;&lt;Endpoints&gt;&lt;DirectEntitlement&gt;.
 */
@Singleton
public class SettingsService
{
	private final Map<String, String> _settings = new HashMap<String, String>();

	@Inject
	public SettingsService()
	{
		try
		{
			InputStream stream = MainApplication.getAppContext().getAssets().open("settings.xml");
			try
			{
				read(stream);
			}
			finally
			{
				stream.close();
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot read settings.xml", e);
		}
		catch (XmlPullParserException e)
		{
			throw new IllegalStateException("Cannot read settings.xml", e);
		}
	}

	private void read(InputStream stream) throws IOException, XmlPullParserException
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(stream, null);
		List<String> path = new ArrayList<String>();
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
		{
			if (event == XmlPullParser.START_TAG)
			{
				path.add(parser.getName());
			}
			else if (event == XmlPullParser.END_TAG)
			{
				path.remove(path.size() - 1);
			}
			else if (event == XmlPullParser.TEXT && !parser.isWhitespace() && path.size() > 1)
			{
				_settings.put(TextUtils.join("/", path.subList(1, path.size())), parser.getText().trim());
			}
		}
	}

	/**
	 * @return The setting's text, or null when absent.
	 */
	public String getString(String key)
	{
		return _settings.get(key);
	}

	public int getInteger(String key)
	{
		return Integer.parseInt(getString(key));
	}

	/**
	 * @return The setting as a Boolean, or null when absent.
	 */
	public Boolean getBoolean(String key)
	{
		String value = getString(key);
		return value == null ? null : Boolean.valueOf(value);
	}

	/**
	 * Whether the app runs as a plain content viewer (no entitlement banner, no store).
	 */
	public boolean isAdobeContentViewer()
	{
		return Boolean.TRUE.equals(getBoolean("ContentViewer"));
	}
}
