package com.ZALDEDEX.TRTSporDijital.content.overlays;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;

/**
 * Reads what an overlay view shows in the background and hands it to the view on the UI thread.
 * A read that is unloaded before it ends is dropped.
 *
 * @param <T> What is read.
 */
abstract class BackgroundLoad<T>
{
    /** Hands results to the UI thread: a view's post off that thread is lost unless it is attached. */
    private final Handler _uiHandler = new Handler(Looper.getMainLooper());
    /** Stands for the load in progress; a load whose token is no longer here is dropped. */
    private Object _pendingLoad = null;
    private boolean _loaded = false;

    /**
     * Starts reading unless it is read or being read.
     */
    void load()
    {
        if (_pendingLoad != null || _loaded)
        {
            return;
        }
        final Object load = new Object();
        _pendingLoad = load;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final T result = read();
                _uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (_pendingLoad == load)
                        {
                            _pendingLoad = null;
                            _loaded = true;
                            onLoaded(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops a read in progress, and lets go of what was read.
     */
    void unload()
    {
        _pendingLoad = null;
        if (_loaded)
        {
            _loaded = false;
            onUnloaded();
        }
    }

    /**
     * Runs in the background.
     */
    protected abstract T read();

    protected abstract void onLoaded(T result);

    protected abstract void onUnloaded();

    /**
     * Reads an image file at its own size.
     *
     * @return The bitmap, or null when the file cannot be read.
     */
    protected static Bitmap decodeFile(Uri uri)
    {
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
        if (bitmap == null)
        {
            DpsLog.e(DpsLogCategory.OVERLAYS, "Cannot read the image %s", uri);
        }
        return bitmap;
    }
}
