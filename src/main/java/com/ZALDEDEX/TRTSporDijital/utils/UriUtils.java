package com.ZALDEDEX.TRTSporDijital.utils;

import android.net.Uri;

/**
 * Helpers for URIs and URL paths.
 */
public final class UriUtils
{
	public static boolean isHttpUri(Uri uri)
	{
		return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
	}

	public static boolean isFileUri(Uri uri)
	{
		return "file".equalsIgnoreCase(uri.getScheme());
	}

	/**
	 * A URI can be followed when it has a scheme and, for http(s), the device is online.
	 */
	public static boolean isResolvableUri(Uri uri, NetworkUtils networkUtils)
	{
		return uri.getScheme() != null && (!isHttpUri(uri) || networkUtils.isOnline());
	}

	/**
	 * Joins two parts of a URL path with exactly one '/' between them.
	 */
	public static String combinePathParts(String first, String second)
	{
		if (first.endsWith("/"))
		{
			first = first.substring(0, first.length() - 1);
		}
		if (second.startsWith("/"))
		{
			second = second.substring(1);
		}
		return first + "/" + second;
	}
}
