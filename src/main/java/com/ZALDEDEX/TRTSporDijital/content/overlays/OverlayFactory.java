/*
 * Builds the on-screen view for an overlay in the folio model by testing the overlay's concrete
 * class and handing the matching view class the services injected into this singleton. Image
 * overlays choose their per-orientation asset and thumbnail, and may be wrapped in a crossfade
 * together with a thumbnail view and, for PDF assets, a viewport view. Hyperlink overlays are
 * rewritten into a new button overlay whose click binding opens the link, then built like any
 * other button. The factory passes itself to the multi-state and state views, and
 * `createStateView` builds the view for one state of a multi-state overlay. It also creates the
 * remote view layout and notification builder used for audio notifications.
 */
package com.ZALDEDEX.TRTSporDijital.content.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.R;
import com.ZALDEDEX.TRTSporDijital.analytics.overlays.OverlayTracker;
import com.ZALDEDEX.TRTSporDijital.content.LoadPriority;
import com.ZALDEDEX.TRTSporDijital.content.MediaPlaybackManager;
import com.ZALDEDEX.TRTSporDijital.content.RendererFactory;
import com.ZALDEDEX.TRTSporDijital.content.overlays.binding.OverlayBindingActionService;
import com.ZALDEDEX.TRTSporDijital.content.overlays.web.WebOverlayView;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Asset;
import com.ZALDEDEX.TRTSporDijital.foliomodel.AudioOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.ButtonOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Dimension;
import com.ZALDEDEX.TRTSporDijital.foliomodel.HyperlinkOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.ImageOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.ImagePanOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.ImageSequenceOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.MultiStateOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.OnEventOverlayBinding;
import com.ZALDEDEX.TRTSporDijital.foliomodel.OpenLinkAction;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.PdfAsset;
import com.ZALDEDEX.TRTSporDijital.foliomodel.RasterAsset;
import com.ZALDEDEX.TRTSporDijital.foliomodel.ScrollableFrameOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.VideoOverlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.WebviewOverlay;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.FolioViewUtils;
import com.ZALDEDEX.TRTSporDijital.folioview.model.FolioViewModel;
import com.ZALDEDEX.TRTSporDijital.image.BitmapFactory;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Orientation;
import com.ZALDEDEX.TRTSporDijital.pdf.PdfManager;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.ActivityLifecycleService;
import com.ZALDEDEX.TRTSporDijital.utils.BitmapUtils;
import com.ZALDEDEX.TRTSporDijital.utils.MediaUtils;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.BackgroundExecutor;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OverlayFactory
{
    /**
     * Package-private so the injector in this package can assign them; all are null until
     * injection, so a factory created with plain `new` and never injected cannot build views.
     */
    @Inject BitmapFactory _bitmapFactory;
    @Inject OverlayBindingActionService _bindingService;
    @Inject FolioViewModel _folioViewModel;
    @Inject FolioViewUtils _folioViewUtils;
    @Inject PdfManager _pdfManager;
    @Inject RendererFactory _rendererFactory;
    @Inject ActivityLifecycleService _activityLifecycleService;
    @Inject BitmapUtils _bitmapUtils;
    @Inject BackgroundExecutor _executor;
    @Inject ThreadUtils _threadUtils;
    @Inject MediaUtils _mediaUtils;
    @Inject MediaPlaybackManager _mediaManager;
    @Inject SignalFactory _signalFactory;

    /**
     * Returns the view for `modelOverlay` in the given orientation, or null when no view can be
     * made.
     */
    public IOverlayView contentForOverlay(Context context, Article article,
                                          Overlay modelOverlay, IOverlayDataStore dataStore,
                                          Orientation orientation)
    {
        IOverlayView content = null;

        // Checks run in order and the first matching type wins; the video branch takes its overlay
        // from `_folioViewModel.getOverlay(modelOverlay, article)` rather than passing
        // `modelOverlay` directly.
        if(modelOverlay instanceof ImageOverlay)
            content = contentForImageOverlay(context, article,
                    (ImageOverlay) modelOverlay, orientation);
        else if(modelOverlay instanceof HyperlinkOverlay)
            content = contentForHyperlinkOverlay(context, article,
                    (HyperlinkOverlay) modelOverlay, dataStore, orientation);
        else if(modelOverlay instanceof MultiStateOverlay)
            content = contentForContainerOverlay(context, article,
                    (MultiStateOverlay)modelOverlay, dataStore, orientation);
        else if(modelOverlay instanceof ButtonOverlay)
            content = contentForButtonOverlay(context, article,
                    (ButtonOverlay) modelOverlay, dataStore, orientation);
        else if(modelOverlay instanceof WebviewOverlay)
            content = new WebOverlayView(context, article,
                    (WebviewOverlay) modelOverlay, dataStore, _activityLifecycleService, _signalFactory);
        else if(modelOverlay instanceof VideoOverlay)
            content = new VideoOverlayView(context, article,
                    _folioViewModel.getOverlay(modelOverlay, article),
                    orientation, _bindingService, _activityLifecycleService, _signalFactory);
        else if(modelOverlay instanceof ScrollableFrameOverlay)
            content = new ScrollableFrameOverlayView(context, article,
                    (ScrollableFrameOverlay) modelOverlay, orientation, _signalFactory);
        else if(modelOverlay instanceof ImageSequenceOverlay)
            content = new ImageSequenceOverlayView(article,
                    (ImageSequenceOverlay) modelOverlay, context, orientation, _bitmapUtils,
                    _activityLifecycleService);
        else if(modelOverlay instanceof ImagePanOverlay)
            content = new ImagePanOverlayView(context, article, (ImagePanOverlay) modelOverlay,
                    orientation, _signalFactory);
        else if(modelOverlay instanceof AudioOverlay)
            content = new AudioOverlayView(context, article, (AudioOverlay) modelOverlay,
                    orientation, _bindingService, _executor, _activityLifecycleService,
                    _threadUtils, _mediaUtils, _mediaManager, _bitmapFactory, _bitmapUtils,
                    _signalFactory);

        // Null when the overlay matches none of the tested types, when an image overlay lacks an
        // asset for this orientation, or when a hyperlink overlay lacks bounds for it, so callers
        // must check.
        return content;
    }

    private IOverlayView contentForImageOverlay(Context context,
                                                Article article, ImageOverlay imageOverlay,
                                                Orientation orientation)
    {
        Asset asset;
        Asset thumbnail;
        // Only PORTRAIT selects the portrait pair; any other orientation value falls through to
        // the landscape asset and thumbnail.
        if (orientation == Orientation.PORTRAIT)
        {
            asset = imageOverlay.portraitAsset;
            thumbnail = imageOverlay.portraitPdfThumbnail;
        }
        else
        {
            asset = imageOverlay.landscapeAsset;
            thumbnail = imageOverlay.landscapePdfThumbnail;
        }

        // A missing main asset aborts the whole view, while a missing thumbnail only drops the
        // thumbnail view.
        if(asset == null)
        {
            DpsLog.w(DpsLogCategory.OVERLAYS, "OverlayFactory.contentForImageOverlay asset is NULL for %s", orientation);
            return null;
        }

        // Decides which renderer each view gets, and is passed negated as the last constructor
        // argument of every `ImageOverlayView` built here.
        boolean isPdf = asset instanceof PdfAsset;

        ImageOverlayView thumbnailView = null;
        // For a PDF the thumbnail view renders the thumbnail asset; otherwise its renderer is
        // built from the main asset while the thumbnail is still passed as the view's asset, and
        // it loads at `OVERLAY_BACKGROUND` priority.
        if(thumbnail != null)
        {
            thumbnailView = new ImageOverlayView(context, article, imageOverlay, thumbnail, orientation,
                    isPdf ? _rendererFactory.rendererForAsset(article, thumbnail) : _rendererFactory.rendererForAsset(article, asset),
                    LoadPriority.ContentType.OVERLAY_BACKGROUND, _signalFactory, !isPdf);
        }

        // The main view always exists; PDFs use `rendererForPdfAsset` with flags `true`, `false`,
        // and other assets use the general `rendererForAsset`.
        ImageOverlayView imageView = new ImageOverlayView(context,
                article, imageOverlay, asset, orientation,
                isPdf ? _rendererFactory.rendererForPdfAsset(article, (PdfAsset)asset, true, false)
                        : _rendererFactory.rendererForAsset(article, asset),
                LoadPriority.ContentType.OVERLAY, _signalFactory, !isPdf);

        // Built from the same PDF asset as the main view but with flags `true`, `true`, and loaded
        // at `OVERLAY_VIEWPORT` priority.
        ImageOverlayView viewportImageView = null;
        if (isPdf)
        {
            // Viewport view is only for PDFs
            viewportImageView = new ImageOverlayView(context, article,
                    imageOverlay, asset, orientation, _rendererFactory.rendererForPdfAsset(article, (PdfAsset) asset, true, true),
                    LoadPriority.ContentType.OVERLAY_VIEWPORT, _signalFactory, !isPdf);
        }

        // Example: a raster asset with no thumbnail returns the bare image view, while any PDF
        // asset is always wrapped because its viewport view is never null.
        IOverlayView content = imageView;
        if (viewportImageView != null || thumbnailView != null)
        {
            // Wrap the views in a crossfade view when a thumbnail or viewport view is available.
            content = new CrossfadeOverlayView(context, LoadPriority.ContentType.OVERLAY, thumbnailView, imageView, viewportImageView, _signalFactory, article, imageOverlay, -1);
        }

        // Set on `content.getView()`, which is the crossfade view whenever wrapping happened
        // rather than the inner image view.
        if (imageOverlay.contentDescriptionForAutomation != null)
        {
            // Content description on root view for UI automated tests.
            content.getView().setContentDescription(imageOverlay.contentDescriptionForAutomation);
        }

        return content;
    }

    /**
     * Turns a hyperlink into a button view; only the bounds for the current orientation decide
     * whether a button is built and how large its state images are.
     */
    private ButtonOverlayView contentForHyperlinkOverlay(Context context, Article article, HyperlinkOverlay modelOverlay, IOverlayDataStore dataStore, Orientation orientation)
    {
        ButtonOverlayView content = null;
        Rect bounds = null;

        // get the right bounds for tapping on
        if (orientation == Orientation.PORTRAIT)
            bounds = modelOverlay.portraitBounds;
        else
            bounds = modelOverlay.landscapeBounds;

        // With no bounds for this orientation the method returns null and builds no button.
        if (bounds != null)
        {
            // Convert hyperlink to a button.
            ButtonOverlay buttonOverlay = new ButtonOverlay(modelOverlay.id);

            // copy bounds into new overlay
            buttonOverlay.portraitBounds = modelOverlay.portraitBounds;
            buttonOverlay.landscapeBounds = modelOverlay.landscapeBounds;
            buttonOverlay.contentDescriptionForAutomation = modelOverlay.contentDescriptionForAutomation;

            // click binding that opens the link
            OnEventOverlayBinding clickBinding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.CLICK);

            // The action carries the hyperlink's URI, its navigation-confirmation flag and its
            // open-in-application flag unchanged.
            clickBinding.action = new OpenLinkAction(modelOverlay.uri, modelOverlay.requestNavigationConfirmation, modelOverlay.openInApplication);

            // add our above binding
            buttonOverlay.bindings.add(clickBinding);

            // up/down state assets sized to the tap bounds
            if (modelOverlay.upStateAssetUri != null)
            {
                // Both orientations share one asset sized to the current orientation's bounds; for
                // example landscape bounds of 200 by 80 give a 200 by 80 up-state asset used in
                // portrait as well.
                RasterAsset upAsset = new RasterAsset(modelOverlay.upStateAssetUri, new Dimension(bounds.width(), bounds.height()));
                buttonOverlay.portraitNormalAsset = upAsset;
                buttonOverlay.landscapeNormalAsset = upAsset;
            }

            if (modelOverlay.downStateAssetUri != null)
            {
                RasterAsset downAsset = new RasterAsset(modelOverlay.downStateAssetUri, new Dimension(bounds.width(), bounds.height()));
                buttonOverlay.portraitDownAsset = downAsset;
                buttonOverlay.landscapeDownAsset = downAsset;
            }

            // Built the same way as a directly modelled button, but only hyperlink-derived buttons
            // have their tracker's own tracking turned off here.
            content = contentForButtonOverlay(context, article, buttonOverlay, dataStore, orientation);
            content.getTracker().setOwnTrackingEnabled(false);
        }

        return content;
    }

    /**
     * Shared by real button overlays and by buttons converted from hyperlinks.
     */
    private ButtonOverlayView contentForButtonOverlay(Context context, Article article, ButtonOverlay buttonOverlay, IOverlayDataStore dataStore, Orientation orientation)
    {
        return new ButtonOverlayView(article, buttonOverlay, dataStore, context,
                orientation, _bindingService, _rendererFactory, _signalFactory, _threadUtils, _bitmapUtils);
    }

    private MultiStateOverlayView contentForContainerOverlay(Context context, Article article,
                                                             MultiStateOverlay stateContainer,
                                                             IOverlayDataStore dataStore,
                                                             Orientation orientation)
    {
        // A new task factory is made for each multi-state view, so none is shared between views.
        MultiStateOverlayView.PlaySlideshowTaskFactory taskFactory = new MultiStateOverlayView.PlaySlideshowTaskFactory();
        return new MultiStateOverlayView(article, stateContainer, dataStore, context, orientation,
                this, _activityLifecycleService, taskFactory, _signalFactory, _threadUtils, _bindingService);
    }

    /**
     * Package-private; passes this factory and the container's tracker into each state view.
     */
    StateView createStateView(Context context, Article article,
                              MultiStateOverlay.State state,
                              IOverlayDataStore dataStore, Orientation orientation,
                              OverlayTracker stateContainerTracker)
    {
        return new StateView(context, article, state, dataStore,
                orientation, this, _folioViewUtils, _threadUtils, stateContainerTracker, _signalFactory);
    }

    /**
     * Uses the package name from the application context obtained through `MainApplication`, not a
     * caller-supplied context.
     */
    RemoteViews getViewForAudioNotification()
    {
        return new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.audio_notification);
    }

    /**
     * Returns a new builder on every call; nothing is cached between notifications.
     */
    NotificationCompat.Builder getBuilderForAudioNotification(Context context)
    {
        return new NotificationCompat.Builder(context);
    }
}
