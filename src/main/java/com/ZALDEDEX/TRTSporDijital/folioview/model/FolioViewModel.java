package com.ZALDEDEX.TRTSporDijital.folioview.model;

import android.content.pm.PackageManager;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.foliomodel.Overlay;
import com.ZALDEDEX.TRTSporDijital.foliomodel.SupportedOrientations;
import com.ZALDEDEX.TRTSporDijital.foliomodel.VideoOverlay;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.model.Orientation;
import com.ZALDEDEX.TRTSporDijital.signal.ChangeSignalMessage;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The state of the folio viewer: the folio being read, the orientation it is shown in, and the
 * view models of its video overlays, which outlive the overlays' views while the folio is read.
 */
@Singleton
public class FolioViewModel {
	private final SignalFactory.SignalImpl<ChangeSignalMessage<Folio>> _currentFolioChangedSignal;

	private Folio _currentFolio = null;
	private Orientation _currentOrientation = null;
	/** By article id and overlay id. */
	private final Map<String, VideoOverlayViewModel> _overlays = new HashMap<String, VideoOverlayViewModel>();

	@Inject
	public FolioViewModel(SignalFactory signalFactory) {
		_currentFolioChangedSignal = signalFactory.createSignal();
	}

	public synchronized Folio getCurrentFolio() {
		return _currentFolio;
	}

	/**
	 * Sets the folio being read (null when none is), and dispatches the change.
	 */
	public void setCurrentFolio(Folio folio) {
		Folio oldFolio;
		synchronized (this) {
			oldFolio = _currentFolio;
			if (oldFolio == folio) {
				return;
			}
			_currentFolio = folio;
			_overlays.clear();
		}
		_currentFolioChangedSignal.dispatch(new ChangeSignalMessage<Folio>(oldFolio, folio));
	}

	public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal() {
		return _currentFolioChangedSignal;
	}

	/**
	 * @return The orientations to restrict the viewer to: those that both the current folio and
	 *         the device support, NONE when there is none (or no folio).
	 */
	public SupportedOrientations getOrientationToRequest() {
		Folio folio = getCurrentFolio();
		SupportedOrientations folioOrientations = folio == null ? null : folio.getSupportedOrientations();

		PackageManager packageManager = MainApplication.getAppContext().getPackageManager();
		boolean devicePortrait = packageManager.hasSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT);
		boolean deviceLandscape = packageManager.hasSystemFeature(PackageManager.FEATURE_SCREEN_LANDSCAPE);
		if (!devicePortrait && !deviceLandscape) {
			// A device that declares neither supports both.
			devicePortrait = true;
			deviceLandscape = true;
		}

		boolean portrait = devicePortrait && (folioOrientations == SupportedOrientations.PORTRAIT_ONLY
				|| folioOrientations == SupportedOrientations.BOTH);
		boolean landscape = deviceLandscape && (folioOrientations == SupportedOrientations.LANDSCAPE_ONLY
				|| folioOrientations == SupportedOrientations.BOTH);
		if (portrait) {
			return landscape ? SupportedOrientations.BOTH : SupportedOrientations.PORTRAIT_ONLY;
		}
		return landscape ? SupportedOrientations.LANDSCAPE_ONLY : SupportedOrientations.NONE;
	}

	/**
	 * @return The orientation the folio is shown in, or null while none is shown.
	 */
	public synchronized Orientation getCurrentOrientation() {
		return _currentOrientation;
	}

	public synchronized void setCurrentOrientation(Orientation orientation) {
		_currentOrientation = orientation;
	}

	/**
	 * @return The view model of a video overlay of the current folio, made on first use.
	 */
	public synchronized VideoOverlayViewModel getOverlay(Overlay overlay, Article article) {
		String key = article.getId() + "/" + overlay.id;
		VideoOverlayViewModel viewModel = _overlays.get(key);
		if (viewModel == null) {
			viewModel = new VideoOverlayViewModel((VideoOverlay) overlay, article);
			_overlays.put(key, viewModel);
		}
		return viewModel;
	}
}
