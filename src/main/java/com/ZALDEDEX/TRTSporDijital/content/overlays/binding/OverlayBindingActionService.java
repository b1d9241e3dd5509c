/*
 * Runs the actions bound to overlay events and keeps a registry of overlay views keyed by article
 * id and overlay id. Open-link actions may ask for confirmation in a dialog, then go to the
 * navigation controller chosen by the URI scheme. Go-to-state actions look up the registered view
 * and move it to a given state or step it. Registering, unregistering and lookup all lock on the
 * service; the actions themselves run outside the lock.
 */
package com.ZALDEDEX.TRTSporDijital.content.overlays.binding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import com.ZALDEDEX.TRTSporDijital.R;
import com.ZALDEDEX.TRTSporDijital.content.overlays.MultiStateOverlayView;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.GoToStateAction;
import com.ZALDEDEX.TRTSporDijital.foliomodel.OnEventOverlayBinding;
import com.ZALDEDEX.TRTSporDijital.foliomodel.OpenLinkAction;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.OverlayAction;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.NavigationController;
import com.ZALDEDEX.TRTSporDijital.model.Article;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs the actions that overlays are bound to: opening links through the navigation, and showing
 * a state of a multi-state overlay of the same article. Overlay views register while their page
 * is built, so that actions can reach them.
 */
@Singleton
public class OverlayBindingActionService
{
    private final NavigationController _navigationController;
    /** The views of the overlays of the pages built, by article id and overlay id. */
    private final Map<String, View> _views = new HashMap<String, View>();

    @Inject
    public OverlayBindingActionService(NavigationController navigationController)
    {
        _navigationController = navigationController;
    }

    public synchronized void registerOverlay(Article article, Overlay overlay, View view)
    {
        _views.put(key(article, overlay.id), view);
    }

    public synchronized void unregisterOverlay(Article article, Overlay overlay)
    {
        // Removes whatever view is under the key, whichever view registered it.
        _views.remove(key(article, overlay.id));
    }

    /**
     * Runs the actions of the bindings for an event on an overlay, on the UI thread.
     *
     * @param context The activity the overlay is shown in.
     */
    public void runBindings(Context context, Article article, List<OnEventOverlayBinding> bindings, OnEventOverlayBinding.Type type)
    {
        // Bindings run in list order; those of other event types are skipped.
        for (OnEventOverlayBinding binding : bindings)
        {
            if (binding.type == type)
            {
                runAction(context, article, binding.action);
            }
        }
    }

    private void runAction(Context context, Article article, OverlayAction action)
    {
        // Actions of any other kind are ignored.
        if (action instanceof OpenLinkAction)
        {
            openLink(context, (OpenLinkAction) action);
        }
        else if (action instanceof GoToStateAction)
        {
            goToState(article, (GoToStateAction) action);
        }
    }

    /**
     * Follows the link, after the reader agreed when the link asks for it.
     */
    private void openLink(Context context, final OpenLinkAction action)
    {
        // The link is followed only when OK is pressed; cancel closes the dialog and nothing else
        // happens.
        if (action.requestNavigationConfirmation)
        {
            new AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.overlay_link_confirmation, action.uri))
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            followLink(action);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
        else
        {
            followLink(action);
        }
    }

    private void followLink(OpenLinkAction action)
    {
        Uri uri = action.uri;
        // The scheme is compared ignoring case, so NAVTO: and navto: both go here; a URI without a
        // scheme falls through to handleUri.
        if ("navto".equalsIgnoreCase(uri.getScheme()))
        {
            _navigationController.handleNavToUri(uri);
        }
        else if ("goto".equalsIgnoreCase(uri.getScheme()))
        {
            _navigationController.handleGoToUri(uri);
        }
        else
        {
            // Any other scheme goes to the general handler, with the open-in-application flag
            // passed on.
            _navigationController.handleUri(uri, action.openInApplication);
        }
    }

    private void goToState(Article article, GoToStateAction action)
    {
        View view;
        // Only the lookup holds the lock; the view is changed outside it.
        synchronized (this)
        {
            view = _views.get(key(article, action.overlayId));
        }

        // A missing key gives null, which fails this test just like a view of another type, and
        // both only log a warning.
        if (view instanceof MultiStateOverlayView)
        {
            MultiStateOverlayView multiStateView = (MultiStateOverlayView) view;
            // A non-negative index jumps to that state; a negative one steps instead, so index -1
            // with step 1 calls stepState(1).
            if (action.stateIndex >= 0)
            {
                multiStateView.goToState(action.stateIndex);
            }
            else
            {
                multiStateView.stepState(action.step);
            }
        }
        else
        {
            DpsLog.w(DpsLogCategory.OVERLAYS, "No multi-state overlay %s in article %s", action.overlayId, article.getId());
        }
    }

    private static String key(Article article, String overlayId)
    {
        // Article id "a" and overlay id "b" give the key "a/b".
        return article.getId() + "/" + overlayId;
    }
}
