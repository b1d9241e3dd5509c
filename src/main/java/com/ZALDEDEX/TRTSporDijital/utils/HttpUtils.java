package com.ZALDEDEX.TRTSporDijital.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

/**
 * Builds HTTP connections.
 */
@Singleton
public class HttpUtils
{
	private final NetworkUtils _networkUtils;

	@Inject
	public HttpUtils(NetworkUtils networkUtils)
	{
		_networkUtils = networkUtils;
	}

	public static boolean isHttpSuccessful(int statusCode)
	{
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * Creates a connection to the URL. The parameters are added URL-encoded to the query string; a
	 * body, when given, is written as UTF-8 with the content type (so the connection is already
	 * connected).
	 * 
	 * @param ifModifiedSince
	 *            Sent as If-Modified-Since (milliseconds since the epoch) when greater than 0.
	 * @return The connection, or null when the device is offline.
	 */
	public HttpURLConnection createConnection(String url, List<NameValuePair> params, String body,
		List<Header> headers, String contentType, String requestMethod, long ifModifiedSince) throws IOException
	{
		if (!_networkUtils.isOnline())
		{
			return null;
		}

		StringBuilder fullUrl = new StringBuilder(url);
		if (params != null && !params.isEmpty())
		{
			char separator = url.contains("?") ? '&' : '?';
			for (NameValuePair param : params)
			{
				fullUrl.append(separator).append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				separator = '&';
			}
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl.toString()).openConnection();
		conn.setRequestMethod(requestMethod);
		if (headers != null)
		{
			for (Header header : headers)
			{
				conn.setRequestProperty(header.getName(), header.getValue());
			}
		}
		if (ifModifiedSince > 0)
		{
			conn.setIfModifiedSince(ifModifiedSince);
		}
		if (body != null)
		{
			byte[] bytes = body.getBytes("UTF-8");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			try
			{
				out.write(bytes);
			}
			finally
			{
				out.close();
			}
		}
		return conn;
	}
}
