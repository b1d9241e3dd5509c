package com.ZALDEDEX.TRTSporDijital.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs work off the UI thread, each task on a pooled thread of its own.
 */
@Singleton
public class BackgroundExecutor implements Executor
{
	private final ExecutorService _executor = Executors.newCachedThreadPool();

	@Inject
	public BackgroundExecutor()
	{
	}

	@Override
	public void execute(Runnable runnable)
	{
		_executor.execute(runnable);
	}
}
