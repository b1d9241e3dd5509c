/*
 * Shows one folio as a cell of the cover grid and keeps it current while bound. setFolio unhooks
 * the previous folio, hooks the change handler, draws the state through showFolio and asks the
 * preview provider for the image. Folio changes and download progress can arrive on any thread and
 * are posted to the UI thread before views are touched. showFolio also picks the FolioDownload to
 * watch, so the progress handler stays on the folio's running download. Taps and long presses open
 * the folio or start a download or an archive, only while no operation runs.
 */
package com.ZALDEDEX.TRTSporDijital.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.R;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.folioview.FolioActivity;
import com.ZALDEDEX.TRTSporDijital.library.operation.FolioArchive;
import com.ZALDEDEX.TRTSporDijital.library.operation.FolioDownload;
import com.ZALDEDEX.TRTSporDijital.library.operation.FolioDownloadProgress;
import com.ZALDEDEX.TRTSporDijital.library.operation.Operation;
import com.ZALDEDEX.TRTSporDijital.library.operation.OperationFactory;
import com.ZALDEDEX.TRTSporDijital.library.preview.FolioPreviewProvider;
import com.ZALDEDEX.TRTSporDijital.library.preview.PreviewLoadPriority;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.model.PropertyChange;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.BackgroundExecutor;
import com.google.common.base.Strings;

import java.util.List;

import javax.inject.Inject;

/**
 * One folio's cover: its preview, title, number and state (price, free, entitled, download
 * progress, archiving, downloaded). A tap downloads the folio, or opens it once it is viewable; a
 * long press archives a downloaded folio.
 */
public class CoverView extends LinearLayout
{
    @Inject OperationFactory _operationFactory;
    @Inject BackgroundExecutor _executor;

    private final Activity _activity;
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator;
    private final FolioPreviewProvider _previewProvider;
    private final ImageView _previewView;
    private final TextView _titleView;
    private final TextView _numberView;
    private final TextView _stateView;
    private final ProgressBar _progressBar;

    /**
     * The bound folio, read by the preview callback, the change handler and both listeners; it
     * stays set after the cover is detached.
     */
    private Folio _folio = null;
    /** The download whose progress is shown, if any. */
    private FolioDownload _download = null;

    public CoverView(Activity activity, PreviewLoadPriority.PreviewLoadPriorityGenerator loadPriorityGenerator,
                     FolioPreviewProvider previewProvider)
    {
        super(activity);
        // Fills the injected fields before the listeners that use them are set.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _activity = activity;
        _loadPriorityGenerator = loadPriorityGenerator;
        _previewProvider = previewProvider;

        setOrientation(VERTICAL);
        // Inflated with this view as parent, so the layout's views become children of the cover
        // and the findViewById calls below find them.
        LayoutInflater.from(activity).inflate(R.layout.cover_view, this);
        _previewView = findViewById(R.id.cover_preview);
        _titleView = findViewById(R.id.cover_title);
        _numberView = findViewById(R.id.cover_number);
        _stateView = findViewById(R.id.cover_state);
        _progressBar = findViewById(R.id.cover_progress);

        setOnClickListener(_clickListener);
        setOnLongClickListener(_longClickListener);
    }

    /**
     * Shows the folio and follows its changes; null leaves an empty, invisible cell.
     */
    public void setFolio(final Folio folio)
    {
        // Unhooks the previous folio first; otherwise its changes would keep triggering redraws of
        // this cover.
        stopFollowingFolio();
        _folio = folio;
        // Cleared so the previous folio's image does not show while the new preview loads.
        _previewView.setImageDrawable(null);

        if (folio == null)
        {
            // Drops the progress handler of any watched download; INVISIBLE rather than GONE keeps
            // the cell's share of the row width.
            watchDownload(null);
            setVisibility(INVISIBLE);
        }
        else
        {
            setVisibility(VISIBLE);
            folio.getChangedSignal().add(_folioChangedHandler);
            showFolio();
            _previewProvider.loadPreview(folio, _loadPriorityGenerator.next(), new Signal.Handler<Bitmap>()
            {
                @Override
                public void onDispatch(Bitmap preview)
                {
                    // The cover may show another folio by the time the preview arrives.
                    if (_folio == folio)
                    {
                        _previewView.setImageBitmap(preview);
                    }
                }
            });
        }
    }

    /**
     * The folio outlives the screen, so the cover stops following it when it leaves the window; the
     * grid binds it again (setFolio) if it comes back.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Only the change handler is removed; _folio stays set, and setFolio with the same folio
        // hooks it again without a duplicate handler.
        stopFollowingFolio();
    }

    /**
     * Stops following the folio's changes until setFolio binds the cover again.
     */
    void stopFollowingFolio()
    {
        if (_folio != null)
        {
            _folio.getChangedSignal().remove(_folioChangedHandler);
        }
    }

    private void showFolio()
    {
        // Precondition: _folio is non-null. Only a FolioDownload is watched; any other operation,
        // such as an archive, makes watchDownload drop the current one.
        Operation<?> operation = _folio.getCurrentStateChangingOperation();
        watchDownload(operation instanceof FolioDownload ? (FolioDownload) operation : null);

        _titleView.setText(_folio.getMagazineTitle());
        _numberView.setText(getResources().getString(R.string.cover_number, _folio.getFolioNumber()));
        _progressBar.setVisibility(_download != null ? VISIBLE : GONE);

        // The state text follows a fixed priority: downloading, archiving, viewable, free,
        // entitled, then the price. A downloaded free folio shows the viewable text, and a free
        // folio being downloaded shows the percent.
        if (_download != null)
        {
            // Uses the bar's current value, which watchDownload keeps when the same download is
            // seen again, so a redraw during a download at 40 percent still shows 40, not 0.
            _stateView.setText(getResources().getString(R.string.cover_state_downloading, _progressBar.getProgress()));
        }
        else if (operation instanceof FolioArchive)
        {
            _stateView.setText(R.string.cover_state_archiving);
        }
        else if (_folio.isViewable())
        {
            _stateView.setText(R.string.cover_state_viewable);
        }
        else if (_folio.isFree())
        {
            _stateView.setText(R.string.cover_state_free);
        }
        else if (!Strings.isNullOrEmpty(_folio.getEntitlementType()))
        {
            _stateView.setText(R.string.cover_state_entitled);
        }
        else
        {
            _stateView.setText(_folio.getPrice());
        }
    }

    /**
     * Follows the progress of the given download (null: none), starting from 0.
     */
    private void watchDownload(FolioDownload download)
    {
        // The identity check keeps the bar's progress across the many showFolio calls for one
        // download; only a different download, or none, unhooks the old one and resets the bar to
        // 0.
        if (download != _download)
        {
            if (_download != null)
            {
                _download.getProgressSignal().remove(_progressHandler);
            }
            _download = download;
            _progressBar.setProgress(0);
            if (download != null)
            {
                download.getProgressSignal().add(_progressHandler);
            }
        }
    }

    private void startOperation(Operation<?> operation)
    {
        try
        {
            operation.start(_executor);
        }
        catch (Operation.DoubleStartException e)
        {
            DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
        }
    }

    /**
     * Folio changes come on any thread. A download that ends with the folio not viewable has
     * failed.
     */
    private final Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>()
    {
        @Override
        public void onDispatch(List<PropertyChange<Folio>> changes)
        {
            for (PropertyChange<Folio> change : changes)
            {
                Folio folio = change.getSource();
                // A download that ends (old value a FolioDownload, new value null) with the folio
                // still not viewable gets a failure toast; a cancelled download is reported the
                // same way.
                if (change.getPropertyName().equals("currentStateChangingOperation")
                        && change.getOldValue() instanceof FolioDownload && change.getNewValue() == null
                        && !folio.isViewable())
                {
                    DpsLog.toast(DpsLogCategory.MODEL, getResources().getString(R.string.download_failed, folio.getMagazineTitle()));
                }
            }
            // Redraws on the UI thread, since the signal may dispatch on a background thread; the
            // null check covers a cover cleared with setFolio(null) before the runnable runs.
            _activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (_folio != null)
                    {
                        showFolio();
                    }
                }
            });
        }
    };

    private final Signal.Handler<FolioDownloadProgress> _progressHandler = new Signal.Handler<FolioDownloadProgress>()
    {
        @Override
        public void onDispatch(final FolioDownloadProgress progress)
        {
            // For example 3,000,000 of 12,000,000 bytes gives 25; a total of zero or less, such as
            // an unknown content length of -1, gives 0.
            final int percent = progress.getTotalBytes() > 0 ? (int) (progress.getBytesDownloaded() * 100 / progress.getTotalBytes()) : 0;
            _activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // An update that runs after the cover stopped watching any download is
                    // dropped.
                    if (_download != null)
                    {
                        _progressBar.setProgress(percent);
                        _stateView.setText(getResources().getString(R.string.cover_state_downloading, percent));
                    }
                }
            });
        }
    };

    private final OnClickListener _clickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Taps are ignored while the folio has a running operation, whether a download or an
            // archive.
            if (_folio == null || _folio.getCurrentStateChangingOperation() != null)
            {
                return;
            }
            if (_folio.isViewable())
            {
                Intent intent = new Intent(_activity, FolioActivity.class);
                intent.putExtra("folioId", _folio.getId());
                _activity.startActivity(intent);
            }
            else
            {
                startOperation(_operationFactory.createFolioDownload(_folio));
            }
        }
    };

    private final OnLongClickListener _longClickListener = new OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View view)
        {
            // Returning false leaves the long press unconsumed, so on release a normal tap
            // follows: a long press on a folio that is not viewable starts its download.
            if (_folio == null || _folio.getCurrentStateChangingOperation() != null || !_folio.isViewable())
            {
                return false;
            }
            // Returning true consumes the press, so no tap follows and the folio is not opened.
            startOperation(_operationFactory.createFolioArchive(_folio));
            return true;
        }
    };
}
