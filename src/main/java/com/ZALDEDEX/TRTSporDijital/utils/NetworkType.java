/*
 * Maps the platform's NetworkInfo type to one of three constants.
 */
package com.ZALDEDEX.TRTSporDijital.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of network the device is connected through.
 */
public enum NetworkType
{
	WIFI,
	MOBILE,
	UNKNOWN;

	public static NetworkType getNetworkType(NetworkInfo info)
	{
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return WIFI;
		}
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE)
		{
			return MOBILE;
		}
		// Reached for null info or any other connection type.
		return UNKNOWN;
	}
}
