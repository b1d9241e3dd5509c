package com.ZALDEDEX.TRTSporDijital.library.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.utils.HttpUtils;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Gives the folios' cover previews: from memory, else from the disk cache, else downloaded from the
 * folio's preview URL into the disk cache. Loads run one at a time, the most urgent first.
 */
@Singleton
public class FolioPreviewProvider
{
    /** Bytes of previews kept in memory. */
    private static final int MEMORY_CACHE_SIZE = 16 * 1024 * 1024;

    private final HttpUtils _httpUtils;
    private final ThreadUtils _threadUtils;
    private final File _cacheDir;
    private final LruCache<String, Bitmap> _memoryCache = new LruCache<String, Bitmap>(MEMORY_CACHE_SIZE)
    {
        @Override
        protected int sizeOf(String folioId, Bitmap preview)
        {
            return preview.getByteCount();
        }
    };
    private final ThreadPoolExecutor _loader = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    @Inject
    public FolioPreviewProvider(HttpUtils httpUtils, ThreadUtils threadUtils)
    {
        _httpUtils = httpUtils;
        _threadUtils = threadUtils;
        _cacheDir = new File(MainApplication.getAppContext().getCacheDir(), "previews");
        _cacheDir.mkdirs();
        _loader.allowCoreThreadTimeOut(true);
    }

    /**
     * Called on the UI thread. A preview in memory goes to the handler at once, any other once it
     * is loaded (on the UI thread). Nothing is given when the preview cannot be had.
     *
     * @param handler Null only caches the preview.
     */
    public void loadPreview(Folio folio, PreviewLoadPriority priority, Signal.Handler<Bitmap> handler)
    {
        Bitmap preview = _memoryCache.get(folio.getId());
        if (preview == null)
        {
            _loader.execute(new PreviewLoad(folio, priority, handler));
        }
        else if (handler != null)
        {
            handler.onDispatch(preview);
        }
    }

    private Bitmap readPreview(Folio folio)
    {
        File file = new File(_cacheDir, Uri.encode(folio.getId()));
        Bitmap preview = null;
        try
        {
            if (!file.exists())
            {
                downloadPreview(folio.getPreviewUrl(), file);
            }
            if (file.exists())
            {
                preview = BitmapFactory.decodeFile(file.getPath());
                // A file that is no image is fetched again next time.
                if (preview == null)
                {
                    file.delete();
                }
            }
        }
        catch (IOException e)
        {
            DpsLog.w(DpsLogCategory.MODEL, e, "Cannot download the preview of folio %s", folio.getId());
        }
        return preview;
    }

    /**
     * Does nothing without a URL or while offline. The file appears only once it is complete.
     */
    private void downloadPreview(String url, File file) throws IOException
    {
        if (url == null)
        {
            return;
        }
        HttpURLConnection connection = _httpUtils.createConnection(url, null, null, null, null, "GET", 0);
        if (connection == null)
        {
            return;
        }
        try
        {
            int responseCode = connection.getResponseCode();
            if (!HttpUtils.isHttpSuccessful(responseCode))
            {
                throw new IOException("HTTP " + responseCode + " for " + url);
            }
            File partial = new File(file.getPath() + ".part");
            InputStream in = connection.getInputStream();
            try
            {
                Files.asByteSink(partial).writeFrom(in);
            }
            finally
            {
                in.close();
            }
            if (!partial.renameTo(file))
            {
                throw new IOException("Cannot store " + file);
            }
        }
        finally
        {
            connection.disconnect();
        }
    }

    /**
     * A queued load, ordered by its priority.
     */
    private class PreviewLoad implements Runnable, Comparable<PreviewLoad>
    {
        private final Folio _folio;
        private final PreviewLoadPriority _priority;
        private final Signal.Handler<Bitmap> _handler;

        PreviewLoad(Folio folio, PreviewLoadPriority priority, Signal.Handler<Bitmap> handler)
        {
            _folio = folio;
            _priority = priority;
            _handler = handler;
        }

        @Override
        public int compareTo(PreviewLoad other)
        {
            return _priority.compareTo(other._priority);
        }

        @Override
        public void run()
        {
            // An earlier load of the same folio may have filled the cache meanwhile.
            Bitmap preview = _memoryCache.get(_folio.getId());
            if (preview == null)
            {
                preview = readPreview(_folio);
                if (preview != null)
                {
                    _memoryCache.put(_folio.getId(), preview);
                }
            }
            if (preview != null && _handler != null)
            {
                final Bitmap loaded = preview;
                _threadUtils.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        _handler.onDispatch(loaded);
                    }
                });
            }
        }
    }
}
