/*
 * Keeps the one application instance and the most recently active activity in static fields, so
 * code without a Context can reach them. It builds the Dagger object graph on first request and
 * hands each activity pause and resume to the ActivityLifecycleService taken from that graph.
 * getAppContext and getApplication only work once onCreate has stored the instance.
 */
package com.ZALDEDEX.TRTSporDijital;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ZALDEDEX.TRTSporDijital.utils.ActivityLifecycleService;
import com.ZALDEDEX.TRTSporDijital.utils.Version;

import dagger.ObjectGraph;

/**
 * The application: builds the dependency graph and keeps the app context and the current activity;
 * hands activity pauses and resumes to the {@link ActivityLifecycleService}.
 */
public class MainApplication extends Application implements Application.ActivityLifecycleCallbacks
{
	public static final Version VIEWER_VERSION = new Version(1, 0);

	private static MainApplication _application;
	/**
	 * Set on create, start and resume, and left alone on pause and stop, so it can name an
	 * activity that is already paused.
	 */
	private static Activity _currentActivity;

	private ObjectGraph _applicationGraph;

	public static MainApplication getApplication()
	{
		return _application;
	}

	public static Context getAppContext()
	{
		return _application.getApplicationContext();
	}

	public static Activity getCurrentActivity()
	{
		return _currentActivity;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		_application = this;
		_currentActivity = null;
		registerActivityLifecycleCallbacks(this);
	}

	/**
	 * Synchronized so that two threads asking at the same moment still build only one graph; the
	 * graph is built on the first call, not in onCreate.
	 */
	public synchronized ObjectGraph getApplicationGraph()
	{
		if (_applicationGraph == null)
		{
			_applicationGraph = ObjectGraph.create(new MainModule());
		}
		return _applicationGraph;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
		_currentActivity = activity;
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
		_currentActivity = activity;
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		_currentActivity = activity;
		getApplicationGraph().get(ActivityLifecycleService.class).onActivityResumed(activity);
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
		// Unlike resume, a pause leaves _currentActivity as it is.
		getApplicationGraph().get(ActivityLifecycleService.class).onActivityPaused(activity);
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{
		// Cleared only if the destroyed activity is still the current one: when A starts B and A
		// is destroyed afterwards, B stays current.
		if (_currentActivity == activity)
		{
			_currentActivity = null;
		}
	}
}
