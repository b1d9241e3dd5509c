/*
 * Builds the folio activity's HUD and folio view controllers from singletons filled in by field
 * injection, which must happen before any create method is called. The folio controller gets the
 * device orientation read at creation and is then registered with the shared navigation
 * controller, so navto links and going back act on it.
 */
package com.ZALDEDEX.TRTSporDijital.folioview.controller;

import android.app.Activity;

import com.ZALDEDEX.TRTSporDijital.content.ContentFactory;
import com.ZALDEDEX.TRTSporDijital.content.overlays.OverlayFactory;
import com.ZALDEDEX.TRTSporDijital.folioview.gesture.FolioViewGestureDetector;
import com.ZALDEDEX.TRTSporDijital.library.operation.OperationManager;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.utils.DeviceUtils;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates the controllers of the folio activity.
 */
@Singleton
public class ViewControllerFactory {
	@Inject
	ContentFactory _contentFactory;
	@Inject
	OverlayFactory _overlayFactory;
	@Inject
	OperationManager _operationManager;
	@Inject
	NavigationController _navigationController;
	@Inject
	FolioViewGestureDetector _gestureDetector;
	@Inject
	DeviceUtils _deviceUtils;
	@Inject
	ThreadUtils _threadUtils;

	@Inject
	public ViewControllerFactory() {
	}

	public HudViewController createHudViewController(Activity activity, Folio folio) {
		return new HudViewController(activity, folio, _threadUtils);
	}

	/**
	 * Creates the controller that shows the folio in the device's current orientation; links
	 * navigate in it until it is destroyed.
	 */
	public FolioViewController createFolioController(Folio folio, Activity activity) {
		FolioViewController controller = new FolioViewController(folio, activity, _deviceUtils.getCurrentOrientation(),
				_contentFactory, _overlayFactory, _operationManager, _navigationController, _gestureDetector,
				_threadUtils);
		// Registering replaces any earlier controller. Removing an older controller later leaves
		// this one registered, since removal only clears a matching reference.
		_navigationController.setFolioViewController(controller);
		return controller;
	}
}
