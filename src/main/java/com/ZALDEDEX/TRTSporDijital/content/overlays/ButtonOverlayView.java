/*
 * Builds one AssetView for each image the button has in the current orientation, filling the
 * frame. These views are kept in _assetViews, which drives both loading and readiness. The
 * lifecycle delegate loads every asset view while shouldLoad holds and unloads them otherwise.
 * Each view's loaded-changed signal reruns updateReadyState, which reports ready only when every
 * view in the list is loaded. Pressing swaps the normal and down views, and a tap records a manual
 * start and runs the CLICK bindings.
 */
package com.ZALDEDEX.TRTSporDijital.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ZALDEDEX.TRTSporDijital.analytics.overlays.OverlayTracker;
import com.ZALDEDEX.TRTSporDijital.content.AssetView;
import com.ZALDEDEX.TRTSporDijital.content.LoadPriority;
import com.ZALDEDEX.TRTSporDijital.content.RendererFactory;
import com.ZALDEDEX.TRTSporDijital.content.delegates.ContentLifecycleDelegate;
import com.ZALDEDEX.TRTSporDijital.content.delegates.IContentLifecycle;
import com.ZALDEDEX.TRTSporDijital.content.overlays.binding.OverlayBindingActionService;
import com.ZALDEDEX.TRTSporDijital.foliomodel.ButtonOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.OnEventOverlayBinding;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.RasterAsset;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.OverlayType;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Orientation;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.BitmapUtils;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A button: shows its normal image, its down image while pressed, and runs its click bindings
 * when tapped. Without images it is an invisible tap area. It is ready once its images show.
 */
public class ButtonOverlayView extends FrameLayout implements IOverlayView
{
    private final Article _article;
    private final ButtonOverlay _overlay;
    private final OverlayBindingActionService _bindingService;
    private final OverlayTracker _tracker;
    /**
     * Holds only the images that are present, so zero to two views.
     */
    private final List<AssetView> _assetViews = new ArrayList<AssetView>();
    /**
     * This and _downView are null when their asset is missing.
     */
    private final AssetView _normalView;
    private final AssetView _downView;
    private final OverlayLifecycleDelegate _lifecycleDelegate;

    public ButtonOverlayView(Article article, ButtonOverlay overlay, IOverlayDataStore dataStore, Context context,
                             Orientation orientation, OverlayBindingActionService bindingService,
                             RendererFactory rendererFactory, SignalFactory signalFactory, ThreadUtils threadUtils,
                             BitmapUtils bitmapUtils)
    {
        super(context);
        _article = article;
        _overlay = overlay;
        _bindingService = bindingService;
        _tracker = new OverlayTracker(article, overlay, OverlayType.BUTTON);
        setContentDescription(overlay.contentDescriptionForAutomation);

        boolean portrait = orientation == Orientation.PORTRAIT;
        // Any orientation other than PORTRAIT takes the landscape assets.
        _normalView = addAssetView(portrait ? overlay.portraitNormalAsset : overlay.landscapeNormalAsset, rendererFactory, signalFactory);
        _downView = addAssetView(portrait ? overlay.portraitDownAsset : overlay.landscapeDownAsset, rendererFactory, signalFactory);
        if (_downView != null)
        {
            // Hidden until pressed; because it is added after the normal view, it lies on top of
            // it.
            _downView.setVisibility(INVISIBLE);
        }

        _lifecycleDelegate = new OverlayLifecycleDelegate(this, bindingService, signalFactory)
        {
            @Override
            protected void onStateChanged()
            {
                // Loads or unloads all images together as the state crosses the load range.
                for (AssetView assetView : _assetViews)
                {
                    if (shouldLoad())
                    {
                        assetView.load();
                    }
                    else
                    {
                        assetView.unload();
                    }
                }
            }
        };
        // Must follow the delegate's assignment, because updateReadyState uses it. With no images
        // the list is empty, so the invisible tap area is ready at once.
        updateReadyState();

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // False because a tap is a manual start, not an auto-start.
                _tracker.trackStart(false);
                _bindingService.runBindings(getContext(), _article, _overlay.bindings, OnEventOverlayBinding.Type.CLICK);
            }
        });
    }

    public OverlayTracker getTracker()
    {
        return _tracker;
    }

    @Override
    public void setPressed(boolean pressed)
    {
        super.setPressed(pressed);
        // Without a down image, pressing shows nothing different; with a down image but no normal
        // one, only the down view toggles.
        if (_downView != null)
        {
            _downView.setVisibility(pressed ? VISIBLE : INVISIBLE);
            if (_normalView != null)
            {
                _normalView.setVisibility(pressed ? INVISIBLE : VISIBLE);
            }
        }
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public ContentLifecycleDelegate getLifecycleDelegate()
    {
        return _lifecycleDelegate;
    }

    @Override
    public Overlay getData()
    {
        return _overlay;
    }

    @Override
    public Article getArticle()
    {
        return _article;
    }

    /**
     * @return The view of the asset, added filling the button, or null when there is no asset.
     */
    private AssetView addAssetView(RasterAsset asset, RendererFactory rendererFactory, SignalFactory signalFactory)
    {
        // A missing asset adds no view and no list entry, so it neither loads nor holds back
        // readiness.
        if (asset == null)
        {
            return null;
        }
        // Typed as OVERLAY content, which LoadPriority loads from the near state onward.
        AssetView assetView = new AssetView(getContext(), asset, rendererFactory.rendererForAsset(_article, asset),
                LoadPriority.ContentType.OVERLAY, signalFactory);
        assetView.getLoadedChangedSignal().add(new Signal.Handler<AssetView>()
        {
            @Override
            public void onDispatch(AssetView view)
            {
                // Runs on both load and unload, so readiness can fall back to NOT_READY.
                updateReadyState();
            }
        });
        _assetViews.add(assetView);
        addView(assetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return assetView;
    }

    /**
     * The button is ready to display once all of its images show.
     */
    private void updateReadyState()
    {
        // For example, a loaded normal image with a down image still loading gives NOT_READY;
        // setReadyState signals only when the value actually changes.
        boolean ready = true;
        for (AssetView assetView : _assetViews)
        {
            ready = ready && assetView.isLoaded();
        }
        _lifecycleDelegate.setReadyState(ready ? IContentLifecycle.ReadyState.READY_TO_DISPLAY : IContentLifecycle.ReadyState.NOT_READY);
    }
}
