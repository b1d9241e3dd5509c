/*
 * List adapter that lays folio covers out in rows: each list position is one CoverGroup holding up
 * to _numColumns covers, filled from a flat folio list. The view model's changed signal replaces
 * that list through setFolioList, which moves the update onto the UI thread. The filter only asks
 * the view model to recompute its displayable folios, so the new list arrives by that same signal.
 */
package com.ZALDEDEX.TRTSporDijital.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.ZALDEDEX.TRTSporDijital.library.model.LibraryViewModel;
import com.ZALDEDEX.TRTSporDijital.library.preview.FolioPreviewProvider;
import com.ZALDEDEX.TRTSporDijital.library.preview.PreviewLoadPriority;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;

import java.util.List;

public class CoverAdapter extends BaseAdapter implements Filterable
{
    FolioPreviewProvider _previewProvider;

    private final Activity _activity;
    private LibraryViewModel _libraryViewModel;
    private final Signal.Handler<Void> _changeHandler;
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator;
    private int _verticalSpacing;
    private int _horizontalSpacing;
    private List<Folio> _folioList = null;
    private CoverFilter _coverFilter = null;
    /**
     * Starts at one column; the grid view sets the real count from its measured width.
     */
    private int _numColumns = 1;

    public CoverAdapter(Activity activity, final LibraryViewModel libraryViewModel,
                        FolioPreviewProvider provider, List<Folio> folioList)
    {
        _previewProvider = provider;
        _activity = activity;
        _folioList = folioList;
        _libraryViewModel = libraryViewModel;
        _changeHandler = new Signal.Handler<Void>() {
            @Override
            public void onDispatch(Void value) {
                setFolioList(libraryViewModel.getDisplayableFolios());
            }
        };
        libraryViewModel.getChangedSignal().add(_changeHandler);

        _loadPriorityGenerator = new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.IN_VIEW);
    }

    /**
     * Stops following the view model, which outlives the screen.
     */
    public void release()
    {
        _libraryViewModel.getChangedSignal().remove(_changeHandler);
    }

    public void setNumColumns(int newNumColumns)
    {
        // Zero or negative counts are ignored, and an unchanged count triggers no refresh, so
        // repeated measure passes stay cheap.
        if (newNumColumns > 0 && _numColumns != newNumColumns)
        {
            _numColumns = newNumColumns;
            notifyDataSetChanged();
        }
    }

    public void setSpacing(int horizontalSpacing, int verticalSpacing)
    {
        // No refresh follows: the spacing only reaches CoverGroups built after this call.
        _verticalSpacing = verticalSpacing;
        _horizontalSpacing = horizontalSpacing;
    }

    @Override
    public int getCount()
    {
        // Counts rows, not folios: 7 folios in 3 columns gives ceil(7/3) = 3 rows.
        return (int) (_folioList == null ? 0 : Math.ceil((double)_folioList.size() / _numColumns));
    }

    @Override
    public int getViewTypeCount() { return 1; }

    @Override
    public Object getItem(int position)
    {
        int folioStartIndex = (_numColumns * position);
        // Clamped so the last row can be short: with 7 folios and 3 columns, position 2 yields
        // indices 6 to 7, a one-folio list.
        int folioEndIndex = Math.min(folioStartIndex + _numColumns, _folioList.size());
        return _folioList == null ? null : _folioList.subList(folioStartIndex, folioEndIndex);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent)
    {
        // A recycled row is reused only if it has the same column count, so after a column change
        // every row is rebuilt.
        CoverGroup coverGroup = (itemView != null && itemView instanceof CoverGroup && ((CoverGroup) itemView).getNumColumns() == _numColumns) ?
                (CoverGroup) itemView :
                new CoverGroup(_activity, _numColumns, _horizontalSpacing, _verticalSpacing, _loadPriorityGenerator, _previewProvider);
        for(int i = 0; i < _numColumns; i++)
        {
            int folioIndex = (_numColumns * position) + i;
            CoverView coverView = coverGroup.getCoverView(i);
            if(folioIndex < _folioList.size())
            {
                coverView.setFolio(_folioList == null ? null : _folioList.get(folioIndex));
            }
            else
            {
                // Slots past the end of the list on the last row get no folio, e.g. indices 7 and
                // 8 with 7 folios in 3 columns.
                coverView.setFolio(null);
            }
        }
        return coverGroup;
    }

    private void setFolioList(final List<Folio> newList)
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list, or one equal element by element to the current list, causes no
                // refresh.
                if (newList != null && !newList.equals(_folioList)) {
                    _folioList = newList;
                    notifyDataSetChanged();
                }
            }
        });
    }

    private class CoverFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence)
        {
            // Ignores the constraint and returns no results; the recomputed folios come back
            // through the changed signal, which is why publishResults has nothing to do.
            _libraryViewModel.updateDisplayableFolios();
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // nothing to do here
        }

    }

    @Override
    public Filter getFilter() {
        if(_coverFilter == null)
            _coverFilter = new CoverFilter();
        return _coverFilter;
    }
}
