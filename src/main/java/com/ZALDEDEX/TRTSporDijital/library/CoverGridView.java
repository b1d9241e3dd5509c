/*
 * ListView that shows the CoverAdapter's rows of covers, picking the column count from its
 * measured width and orientation and adding an entitlement banner header when settings allow it.
 * Each constructor injects the view's services, reads settings and styled attributes, adds the
 * header views, and subscribes to the library model's changed signal, which onDetachedFromWindow
 * removes again. Sign-in changes from the model then show or hide the banner on the view's thread,
 * while a recycler listener detaches covers from their folios as rows go to the scrap heap.
 */
package com.ZALDEDEX.TRTSporDijital.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.R;
import com.ZALDEDEX.TRTSporDijital.configuration.SettingsService;
import com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel;
import com.ZALDEDEX.TRTSporDijital.model.Orientation;
import com.ZALDEDEX.TRTSporDijital.model.PropertyChange;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.utils.AssetUtils;
import com.ZALDEDEX.TRTSporDijital.utils.DeviceUtils;

import java.util.List;

import javax.inject.Inject;

public class CoverGridView extends ListView
{
    @Inject DeviceUtils _deviceUtils;
    @Inject SettingsService _settingsService;
    @Inject LibraryModel _libraryModel;
    @Inject AssetUtils _assetUtils;

    private AttributeSet _attrs;
    private Context _context;
    private int _verticalSpacing = 0;
    private int _horizontalSpacing = 0;
    private float _dpiMultiplier;
    private CoverAdapter _adapter;
    private EntitlementBannerView _entitlementBanner;
    private Boolean _bannerAutoHide;
    private boolean _bannerAvailable = false;

    public CoverGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((MainApplication)context.getApplicationContext()).getApplicationGraph().inject(this);
        _context = context;
        _attrs = attrs;
        // processAttributes runs only after injection and after _context and _attrs are set, since
        // it reads all of them.
        processAttributes();
        // Pixels per dp along x, from xdpi over the 160-dpi medium density: an xdpi of 320 gives
        // 2.
        _dpiMultiplier = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_MEDIUM;
        _libraryModel.getChangedSignal().add(_changeHandler);
    }

    public CoverGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ((MainApplication)context.getApplicationContext()).getApplicationGraph().inject(this);
        _context = context;
        _attrs = attrs;
        processAttributes();
        _dpiMultiplier = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_MEDIUM;
        _libraryModel.getChangedSignal().add(_changeHandler);
    }

    /**
     * The library model outlives the screen, so the grid stops following it when its screen goes.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        _libraryModel.getChangedSignal().remove(_changeHandler);
    }

    private void processAttributes()
    {
        // A null setting counts as not auto-hiding the banner in canShowEntitlementBanner.
        _bannerAutoHide = _settingsService.getBoolean("AutoHideEntitlementBanner");
        _bannerAvailable = _assetUtils.evaluateBannerAvailability();

        TypedArray array = _context.obtainStyledAttributes(_attrs, R.styleable.CoverGridView);
        _horizontalSpacing = array.getDimensionPixelOffset(R.styleable.CoverGridView_LibraryhorizontalSpacing, 0);
        _verticalSpacing = array.getDimensionPixelOffset(R.styleable.CoverGridView_LibraryverticalSpacing, 0);

        // Headers are added here in the constructor, before any adapter is set.
        addHeaders();

        array.recycle();
    }

    @Override
    public void setAdapter(final ListAdapter adapter)
    {
        // Adapters other than CoverAdapter are ignored entirely and never reach ListView.
        if(adapter instanceof CoverAdapter)
        {
            ((CoverAdapter) adapter).setSpacing(_horizontalSpacing, _verticalSpacing);
            // Spacing is handed over before the adapter is installed, so the first rows are built
            // with it.
            super.setAdapter(adapter);
            _adapter = (CoverAdapter) adapter;
            setRecyclerListener(_recyclerListener);
        }
    }

    /**
     * The list may drop a row from its scrap heap without detaching it from the window, so a row's
     * covers stop following their folios as it goes there; getView binds them again if it is reused.
     */
    private final RecyclerListener _recyclerListener = new RecyclerListener()
    {
        @Override
        public void onMovedToScrapHeap(View view)
        {
            if (view instanceof CoverGroup)
            {
                CoverGroup row = (CoverGroup) view;
                // Every slot of the row is released, including slots showing no folio.
                for (int i = 0; i < row.getNumColumns(); i++)
                {
                    row.getCoverView(i).stopFollowingFolio();
                }
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure so the measured width is available; e.g. 1080 px at
        // multiplier 2 is 540 dp, which gives 3 columns in portrait and 4 in landscape.
        float dpWidth = getMeasuredWidth() / _dpiMultiplier;

        if(_adapter != null)
        {
            // Width thresholds in dp: portrait uses 1 to 4 columns, any other orientation 2 to 6.
            if (_deviceUtils.getCurrentOrientation() == Orientation.PORTRAIT) {
                if (dpWidth < 300f) {
                    _adapter.setNumColumns(1);
                } else if (dpWidth < 512f) {
                    _adapter.setNumColumns(2);
                } else if (dpWidth < 1024f) {
                    _adapter.setNumColumns(3);
                } else {
                    _adapter.setNumColumns(4);
                }
            } else {
                if (dpWidth < 400f) {
                    _adapter.setNumColumns(2);
                } else if (dpWidth < 500f) {
                    _adapter.setNumColumns(3);
                } else if (dpWidth < 700f) {
                    _adapter.setNumColumns(4);
                } else if (dpWidth < 1024f) {
                    _adapter.setNumColumns(5);
                } else {
                    _adapter.setNumColumns(6);
                }
            }
        }
    }

    private void addHeaders()
    {
        addEntitlementBanner();
        View view = new View(getContext());
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, _verticalSpacing));
        addHeaderView(view);
    }

    private void addEntitlementBanner()
    {
        if (entitlementBannerConfigured()) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent and hidden at first, so it only shows once
            // canShowEntitlementBanner agrees.
            View view = inflater.inflate(R.layout.entitlement_banner_layout, null);
            _entitlementBanner = view.findViewById(R.id.textview_entitlements_information);
            _entitlementBanner.setVisibility(View.GONE);
            addHeaderView(view);

            // set visibility
            if (canShowEntitlementBanner()) {
                _entitlementBanner.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean canShowEntitlementBanner() {
        // Shown when configured and either signed out or auto-hide is not true: signed in with
        // AutoHideEntitlementBanner true hides it, signed in with the setting null shows it.
        return entitlementBannerConfigured() && (!_libraryModel.isSignedIn() || (_bannerAutoHide == null || !_bannerAutoHide));
    }

    private boolean entitlementBannerConfigured() {
        return _bannerAvailable && !_settingsService.isAdobeContentViewer();
    }

    private boolean isShowingEntitlementBanner() {
        // The configured check short-circuits first, so _entitlementBanner is only read when the
        // banner was created.
        return entitlementBannerConfigured() && _entitlementBanner.getVisibility() != View.GONE;
    }

    /**
     * Only "isSignedIn" changes are handled. The update is posted to the view's thread and sets
     * the visibility that the sign-in state asks for when it runs.
     */
    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>> () {
        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
            for(PropertyChange<LibraryModel> change : changes) {
                // Nothing is posted when the banner already matches the wanted state, which also
                // keeps an unconfigured grid from touching the banner.
                if (change.getPropertyName().equals("isSignedIn") && canShowEntitlementBanner() != isShowingEntitlementBanner()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (!canShowEntitlementBanner()) {
                                _entitlementBanner.setVisibility(View.GONE);
                            } else {
                                _entitlementBanner.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }
    };
}
