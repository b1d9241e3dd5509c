package com.ZALDEDEX.TRTSporDijital.library;

import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.ZALDEDEX.TRTSporDijital.library.preview.FolioPreviewProvider;
import com.ZALDEDEX.TRTSporDijital.library.preview.PreviewLoadPriority;
import com.ZALDEDEX.TRTSporDijital.model.Folio;

import java.util.List;

/**
 * Listens to the grid's scroll and caches the previews of the rows a screenful above and below the
 * visible ones, so that their covers show at once when scrolled to.
 */
public class PreviewCachingStrategy implements AbsListView.OnScrollListener
{
    private final FolioPreviewProvider _previewProvider;
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator =
            new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.NEAR_VIEW);
    private int _firstVisibleItem = -1;
    private int _visibleItemCount = -1;
    private int _totalItemCount = -1;

    public PreviewCachingStrategy(CoverGridView coverGridView, FolioPreviewProvider previewProvider)
    {
        _previewProvider = previewProvider;
        coverGridView.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    /**
     * Called for every scrolled frame; only a change of the visible rows or of the row count
     * caches anything. Rows are lists of folios; header rows have no item.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (firstVisibleItem == _firstVisibleItem && visibleItemCount == _visibleItemCount && totalItemCount == _totalItemCount)
        {
            return;
        }
        _firstVisibleItem = firstVisibleItem;
        _visibleItemCount = visibleItemCount;
        _totalItemCount = totalItemCount;

        ListAdapter adapter = view.getAdapter();
        int start = Math.max(0, firstVisibleItem - visibleItemCount);
        int end = Math.min(totalItemCount, firstVisibleItem + 2 * visibleItemCount);
        for (int position = start; position < end; position++)
        {
            // Covers in view load their own previews.
            if (position >= firstVisibleItem && position < firstVisibleItem + visibleItemCount)
            {
                continue;
            }
            Object row = adapter.getItem(position);
            if (row instanceof List)
            {
                for (Object folio : (List<?>) row)
                {
                    _previewProvider.loadPreview((Folio) folio, _loadPriorityGenerator.next(), null);
                }
            }
        }
    }
}
