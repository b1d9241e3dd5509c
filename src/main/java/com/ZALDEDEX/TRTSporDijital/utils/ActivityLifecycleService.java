package com.ZALDEDEX.TRTSporDijital.utils;

import android.app.Activity;

import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells content when an activity of the app pauses or resumes; fed by the application's activity
 * lifecycle callbacks.
 */
@Singleton
public class ActivityLifecycleService
{
	private final SignalFactory.SignalImpl<Activity> _activityPausedSignal;
	private final SignalFactory.SignalImpl<Activity> _activityResumedSignal;

	@Inject
	public ActivityLifecycleService(SignalFactory signalFactory)
	{
		_activityPausedSignal = signalFactory.createSignal();
		_activityResumedSignal = signalFactory.createSignal();
	}

	/**
	 * Dispatches each activity that pauses.
	 */
	public Signal<Activity> getActivityPausedSignal()
	{
		return _activityPausedSignal;
	}

	/**
	 * Dispatches each activity that resumes.
	 */
	public Signal<Activity> getActivityResumedSignal()
	{
		return _activityResumedSignal;
	}

	public void onActivityPaused(Activity activity)
	{
		_activityPausedSignal.dispatch(activity);
	}

	public void onActivityResumed(Activity activity)
	{
		_activityResumedSignal.dispatch(activity);
	}
}
