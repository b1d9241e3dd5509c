package com.ZALDEDEX.TRTSporDijital.entitlement;

import com.ZALDEDEX.TRTSporDijital.utils.BaseXmlParser;
import com.google.common.escape.Escaper;
import com.google.common.xml.XmlEscapers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for direct entitlement xml document.
 * 
 */
@Singleton
public class DirectEntitlementParser extends BaseXmlParser
{
	/**
	 * Constructs a new instance.
	 */
	@Inject
	DirectEntitlementParser()
	{
	}

	/**
	 * Creates the entitlement credential xml document.
	 * 
	 * @param emailAddress
	 *            Email address credential.
	 * @param password
	 *            Password credential.
	 * @return A credentials document.
	 * @throws DirectEntitlementParserException
	 *             Unable create xml payload.
	 */
	public String createCredentialsPayload(String emailAddress, String password) throws DirectEntitlementParserException
	{
		// The content escaper turns &, < and > into entities, so credentials holding them cannot
		// break the template. A null credential becomes an empty element.
		Escaper escaper = XmlEscapers.xmlContentEscaper();
		String template = "<credentials><emailAddress>%s</emailAddress><password>%s</password></credentials>";
		// A null locale means no localization is applied; only %s is used here.
		return String.format((Locale) null, template, escaper.escape((emailAddress == null) ? "" : emailAddress),
				escaper.escape((password == null) ? "" : password));
	}

	/**
	 * Parses the response from sign in request.
	 * 
	 * @param stream
	 *            Entitlement xml.
	 * @return A sign in response object.
	 * @throws DirectEntitlementParserException
	 *             Unable to parse entitlement xml.
	 */
	public DirectEntitlementResponse parseSignInResponse(InputStream stream) throws DirectEntitlementParserException
	{
		DirectEntitlementResponse response = new DirectEntitlementResponse();

		// A null stream skips parsing, and the caller gets the defaults: httpResponseCode -1, with
		// token and errorCode null.
		if (stream != null)
		{
			try
			{
				XmlPullParser xml = createParser(stream);

				// The loop ends at the first END_TAG event it reaches.
				while (xml.next() != XmlPullParser.END_TAG)
				{
					if (xml.getEventType() == XmlPullParser.START_TAG)
					{
						String name = xml.getName();
						if (name.equals("result"))
						{
							// A missing or non-numeric httpResponseCode attribute throws
							// NumberFormatException, which is wrapped below.
							response.httpResponseCode = Integer.parseInt(xml.getAttributeValue(null, "httpResponseCode"));
							response.errorCode = xml.getAttributeValue(null, "errorCode");
						}
						else if (name.equals("authToken"))
						{
							response.token = readXmlTextNoFail(xml);
						}
						else
						{
							skipTag(xml);
						}
					}
				}
			}
			catch (IOException e)
			{
				// Every failure is rethrown as one checked type, so callers handle a single
				// exception.
				throw new DirectEntitlementParserException(e);
			}
			catch (XmlPullParserException e)
			{
				throw new DirectEntitlementParserException(e);
			}
			catch (NumberFormatException e)
			{
				throw new DirectEntitlementParserException(e);
			}
			finally
			{
				// The stream is closed on every path. A close failure is ignored so it cannot hide
				// the result or the original exception.
				if (stream != null)
				{
					try
					{
						stream.close();
					}
					catch (Exception ignored)
					{
					}
				}
			}
		}

		return response;
	}
}
