package com.ZALDEDEX.TRTSporDijital.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.foliomodel.SupportedOrientations;
import com.ZALDEDEX.TRTSporDijital.model.Orientation;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Facts about the app and the device.
 */
@Singleton
public class DeviceUtils
{
	private static final String PREFERENCES = "device";
	private static final String DEVICE_ID = "deviceId";

	@Inject
	public DeviceUtils()
	{
	}

	/**
	 * @return The app's package name.
	 */
	public String getApplicationId()
	{
		return MainApplication.getAppContext().getPackageName();
	}

	/**
	 * @return The app's version name.
	 */
	public String getMarketingVersion()
	{
		Context context = MainApplication.getAppContext();
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return A random id made on first use and kept in the preferences, so it is stable for this
	 *         installation.
	 */
	public synchronized String getDeviceId()
	{
		SharedPreferences preferences = MainApplication.getAppContext().getSharedPreferences(PREFERENCES,
			Context.MODE_PRIVATE);
		String deviceId = preferences.getString(DEVICE_ID, null);
		if (deviceId == null)
		{
			deviceId = UUID.randomUUID().toString();
			preferences.edit().putString(DEVICE_ID, deviceId).apply();
		}
		return deviceId;
	}

	public String getDeviceName()
	{
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public Orientation getCurrentOrientation()
	{
		int orientation = MainApplication.getAppContext().getResources().getConfiguration().orientation;
		return orientation == Configuration.ORIENTATION_LANDSCAPE ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
	}

	/**
	 * Restricts the activity to the supported orientations (any orientation unless portrait or
	 * landscape only).
	 * 
	 * @param useSensor
	 *            Whether the sensor picks between the allowed orientations (e.g. either landscape
	 *            side), rather than the fixed or user-chosen one.
	 */
	public void setRequestedOrientation(Activity activity, SupportedOrientations orientations, boolean useSensor)
	{
		int requested;
		if (orientations == SupportedOrientations.PORTRAIT_ONLY)
		{
			requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		else if (orientations == SupportedOrientations.LANDSCAPE_ONLY)
		{
			requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		else
		{
			requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}
		activity.setRequestedOrientation(requested);
	}
}
