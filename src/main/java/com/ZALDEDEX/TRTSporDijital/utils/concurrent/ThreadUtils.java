package com.ZALDEDEX.TRTSporDijital.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs code on the UI thread.
 */
@Singleton
public class ThreadUtils
{
	private final Handler _uiHandler = new Handler(Looper.getMainLooper());

	@Inject
	public ThreadUtils()
	{
	}

	public boolean isMainThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Runs the runnable now when called on the UI thread, else posts it to the UI thread.
	 */
	public void runOnUiThread(Runnable runnable)
	{
		if (isMainThread())
		{
			runnable.run();
		}
		else
		{
			_uiHandler.post(runnable);
		}
	}

	/**
	 * Posts the runnable to the UI thread, to run after the delay.
	 * 
	 * @param replacePending
	 *            Whether earlier posts of the same runnable that have not run yet are dropped.
	 */
	public void postOnUiThread(Runnable runnable, long delayMillis, boolean replacePending)
	{
		if (replacePending)
		{
			_uiHandler.removeCallbacks(runnable);
		}
		_uiHandler.postDelayed(runnable, delayMillis);
	}
}
