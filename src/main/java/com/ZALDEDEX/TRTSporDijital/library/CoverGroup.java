package com.ZALDEDEX.TRTSporDijital.library;

import android.app.Activity;
import android.widget.LinearLayout;

import com.ZALDEDEX.TRTSporDijital.library.preview.FolioPreviewProvider;
import com.ZALDEDEX.TRTSporDijital.library.preview.PreviewLoadPriority;

/**
 * One row of the cover grid: a fixed number of equally wide CoverViews side by side. The covers
 * are horizontalSpacing apart and from the sides, and the row ends with verticalSpacing below.
 */
public class CoverGroup extends LinearLayout
{
    private final CoverView[] _coverViews;

    public CoverGroup(Activity activity, int numColumns, int horizontalSpacing, int verticalSpacing,
                      PreviewLoadPriority.PreviewLoadPriorityGenerator loadPriorityGenerator,
                      FolioPreviewProvider previewProvider)
    {
        super(activity);
        setOrientation(HORIZONTAL);
        // Each cover has half the spacing on both sides; the padding adds the other half at the
        // edges.
        setPadding(horizontalSpacing / 2, 0, horizontalSpacing / 2, verticalSpacing);

        _coverViews = new CoverView[numColumns];
        for (int i = 0; i < numColumns; i++)
        {
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.leftMargin = horizontalSpacing / 2;
            params.rightMargin = horizontalSpacing / 2;
            _coverViews[i] = new CoverView(activity, loadPriorityGenerator, previewProvider);
            addView(_coverViews[i], params);
        }
    }

    public int getNumColumns()
    {
        return _coverViews.length;
    }

    public CoverView getCoverView(int index)
    {
        return _coverViews[index];
    }
}
