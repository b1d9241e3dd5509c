package com.ZALDEDEX.TRTSporDijital.utils;

import com.ZALDEDEX.TRTSporDijital.MainApplication;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Answers questions about the files shipped in the app's assets.
 */
@Singleton
public class AssetUtils
{
	/**
	 * The entitlement banner's HTML page, relative to the assets folder.
	 */
	public static final String ENTITLEMENT_BANNER_PATH = "banner/index.html";

	@Inject
	public AssetUtils()
	{
	}

	/**
	 * @return Whether the entitlement banner's page ships in the assets.
	 */
	public boolean evaluateBannerAvailability()
	{
		try
		{
			InputStream stream = MainApplication.getAppContext().getAssets().open(ENTITLEMENT_BANNER_PATH);
			stream.close();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
