package com.ZALDEDEX.TRTSporDijital.debug.log;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ZALDEDEX.TRTSporDijital.MainApplication;

/**
 * Writes to the Android log with the category's name as tag. Messages are printf-style formats;
 * a format without arguments is logged as is.
 */
public final class DpsLog
{
	public static void e(DpsLogCategory category, String format, Object... args)
	{
		Log.e(category.name(), format(format, args));
	}

	public static void e(DpsLogCategory category, Throwable throwable)
	{
		Log.e(category.name(), throwable.toString(), throwable);
	}

	public static void e(DpsLogCategory category, Throwable throwable, String format, Object... args)
	{
		Log.e(category.name(), format(format, args), throwable);
	}

	public static void w(DpsLogCategory category, String format, Object... args)
	{
		Log.w(category.name(), format(format, args));
	}

	public static void w(DpsLogCategory category, Throwable throwable, String format, Object... args)
	{
		Log.w(category.name(), format(format, args), throwable);
	}

	public static void i(DpsLogCategory category, String format, Object... args)
	{
		Log.i(category.name(), format(format, args));
	}

	public static void d(DpsLogCategory category, String format, Object... args)
	{
		Log.d(category.name(), format(format, args));
	}

	public static void v(DpsLogCategory category, String format, Object... args)
	{
		Log.v(category.name(), format(format, args));
	}

	/**
	 * Logs the text and shows it to the user in a toast, posted to the UI thread.
	 */
	public static void toast(DpsLogCategory category, final String text)
	{
		Log.i(category.name(), text);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(MainApplication.getAppContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}

	private static String format(String format, Object[] args)
	{
		return args.length == 0 ? format : String.format(format, args);
	}
}
