/*
 * Shows one folio full screen and reacts to orientation, storage and navigation changes while it
 * is open. onCreate finds the folio from the intent extras, either by id in the library model or
 * by parsing a manifest from a directory, stores it in the shared view model, and either waits for
 * a required rotation or builds the folio view, wires gestures and starts a lazy parse of the
 * focused article. The parse operation is shared with the parse handler and onDestroy under
 * _folioParseOperationLock. Handlers added in onCreate are removed in onDestroy only when the
 * activity is finishing or changing configuration. onResume and onConfigurationChanged recreate
 * the activity when the displayed orientation no longer matches the device.
 */
package com.ZALDEDEX.TRTSporDijital.folioview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.R;
import com.ZALDEDEX.TRTSporDijital.content.ContentFactory;
import com.ZALDEDEX.TRTSporDijital.content.MediaPlaybackManager;
import com.ZALDEDEX.TRTSporDijital.content.RendererFactory;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.SupportedOrientations;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.FolioReaderException;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.FolioXmlReader;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.FolioViewController;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.HudViewController;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.NavigationController;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.ViewControllerFactory;
import com.ZALDEDEX.TRTSporDijital.folioview.gesture.FolioViewGestureDetector;
import com.ZALDEDEX.TRTSporDijital.folioview.gesture.FolioViewGestureListener;
import com.ZALDEDEX.TRTSporDijital.folioview.model.FolioViewModel;
import com.ZALDEDEX.TRTSporDijital.folioview.view.FolioDrawerLayout;
import com.ZALDEDEX.TRTSporDijital.image.BitmapFactory;
import com.ZALDEDEX.TRTSporDijital.image.BitmapPool;
import com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel;
import com.ZALDEDEX.TRTSporDijital.library.operation.FolioParse;
import com.ZALDEDEX.TRTSporDijital.library.operation.Operation;
import com.ZALDEDEX.TRTSporDijital.library.operation.OperationFactory;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.ContentImpl;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.model.FolioPart;
import com.ZALDEDEX.TRTSporDijital.model.Orientation;
import com.ZALDEDEX.TRTSporDijital.model.ScrollPosition;
import com.ZALDEDEX.TRTSporDijital.pdf.PdfManager;
import com.ZALDEDEX.TRTSporDijital.persistence.PersistenceManager;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.utils.DeviceUtils;
import com.ZALDEDEX.TRTSporDijital.utils.DpsActivity;
import com.ZALDEDEX.TRTSporDijital.utils.ModificationKey;
import com.ZALDEDEX.TRTSporDijital.utils.StorageLocation;
import com.ZALDEDEX.TRTSporDijital.utils.StorageUtils;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.BackgroundExecutor;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;

import javax.inject.Inject;

public class FolioActivity extends DpsActivity {

	public FolioActivity() {
		super();

		// Injecting in the constructor means every @Inject field is set before onCreate runs,
		// which reads several of them straight away.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		Folio folio = getFolioFromExtras(getIntent().getExtras());
		// A folio that is missing or not viewable ends the activity at once; nothing after this
		// point is set up in that case.
		if (folio == null || !folio.isViewable()) {
			DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Failed to load a folio from the Activity extras");
			finish();
		} else {

			_viewModel.setCurrentFolio(folio);

			// Closes the activity if the volume holding the current folio disappears or becomes
			// read-only; registered here and removed in onDestroy.
			_storageChangedHandler = new Signal.Handler<Void>() {
				@Override
				public void onDispatch(Void v) {
					Folio folio = _viewModel.getCurrentFolio();
					if (folio != null) {
						StorageLocation location = _storageUtils.getLocation(folio.getVolumeId());
						if (location == null || !location.canWrite()) {
							DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Storage location removed");
							finish();
						}
					}
				}
			};
			_storageUtils.getStorageChangedSignal().add(_storageChangedHandler);

			// The HUD controller is created even when the activity will rotate, so onResume,
			// toggleToc and the tap listener can rely on it being non-null.
			_hudController = _controllerFactory.createHudViewController(this, folio);
			_hudController.hideHud();

			SupportedOrientations orientation = _viewModel.getOrientationToRequest();

			if (orientation == SupportedOrientations.NONE) {
				//Show an error to the user and prevent from entering the folio.
				DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.error_same_orientation));
				finish();
			} else {
				//Determine whether or not we need to rotate the device in order to change the orientation.
				Orientation currentOrientation = _deviceUtils.getCurrentOrientation();
				// Example: a portrait-only folio opened while the device is in landscape sets the
				// flag to true; a folio supporting both orientations leaves it false.
				if (orientation == SupportedOrientations.PORTRAIT_ONLY) {
					_activityNeedsRotation = currentOrientation == Orientation.LANDSCAPE;
				} else if (orientation == SupportedOrientations.LANDSCAPE_ONLY) {
					_activityNeedsRotation = currentOrientation == Orientation.PORTRAIT;
				}

				//Have to set requested orientation before creating our folio controller:
				_deviceUtils.setRequestedOrientation(this, orientation, true);

				//Make sure we are in the correct orientation before loading the folio into the activity...
				if (!_activityNeedsRotation) {
					// When a rotation is pending no content view or parse is set up; the requested
					// orientation triggers a new instance that runs this branch instead.
					setVolumeControlStream(AudioManager.STREAM_MUSIC);

					_navigationController.setCurrentFolio(folio);
					_navigationController.getNewPositionSavedSignal().add(_backStackSavedHandler);
					_navigationController.getNavigatedBackSignal().add(_navigatedBackHandler);

					_folioViewController = _controllerFactory.createFolioController(folio, this);
					_contentView = (FolioDrawerLayout) _folioViewController.getView();
					setContentView(_contentView);

					_viewModel.setCurrentOrientation(currentOrientation);
					_gestureListener.setRoot(_contentView);
					_gestureListener.setUnhandledOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
						@Override
						public boolean onSingleTapConfirmed(MotionEvent event) {
							InputMethodManager imm = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							View focus = getCurrentFocus();
							if (focus != null) {
								imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
								focus.clearFocus();
							}
							// A single tap that no content view handled first dismisses the soft
							// keyboard, then toggles the HUD; returning true marks the tap as
							// handled.
							if (_hudController != null) {
								if (_hudController.hudIsVisible()) {
									_hudController.hideHud();
								} else {
									_hudController.showHud();
								}
								return true;
							}
							return false;
						}

						@Override
						public boolean onDoubleTapEvent(MotionEvent e) {
							return false;
						}

						@Override
						public boolean onDoubleTap(MotionEvent e) {
							return false;
						}
					});

					// Lazy parse the focused article
					String folioId = folio.getId();
					int focusIndex = 0;
					// Example: for a right-bound folio of 10 articles opened at the beginning the
					// focus is article 9, left-bound gives 0, and a saved position uses its own
					// focus index.
					if (folio.getScrollPosition().equals(ScrollPosition.BEGINNING)) {
						if (folio.isRightBinding()) {
							focusIndex = folio.getArticles().size() - 1;
						}
					} else {
						focusIndex = folio.getScrollPosition().getFocusIndex();
					}

					// Holding the lock keeps the parse handler and onDestroy from seeing a
					// half-replaced operation; a previous parse is cancelled first so only one
					// runs.
					synchronized (_folioParseOperationLock) {
						// Cancel any in progress parses
						if (_folioParseOperation != null) {
							_folioParseOperation.cancel();
							_folioParseOperation = null;
						}

						// Kick off a lazy parse for the given article
						_folioParseOperation = _operationFactory.createFolioParse(folio, focusIndex);
						_folioParseOperation.getWorkDoneSignal().addOnce(_folioParseHandler);
						DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Kicking off lazy parse of %s...", folioId);
						try {
							// A DoubleStartException is only logged, so the activity stays open
							// even if the parse never ran.
							_folioParseOperation.start(_executor);
						} catch (Operation.DoubleStartException e) {
							DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		_hudController.hideHud();

		//We need to determine if this activity should be recreated in order to display the correct orientation:
		if (shouldRecreate()) {
			recreateActivity();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return _gestureDetector.onTouchEvent(event);
	}

	/**
	 * The "folioId" extra wins when present; otherwise "folio_dir" is needed, with "folio_scheme"
	 * defaulting to "file" and "folio_manifest" to "Folio.xml" when missing or not strings.
	 * Returns null on any failure.
	 */
	private Folio getFolioFromExtras(Bundle extras) {
		Folio folio = null;

		if (extras == null) {
			DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER,
					"Bundle extras are null. Arguments are required to start the folio activity");
		} else {
			// First check for a folio stored in the library model.
			String folioId = extras.getString("folioId");
			if (folioId != null) {
				folio = _libraryModel.getFolios().get(folioId);
			} else {
				// Otherwise check for root directory of a folio.
				Object dir = extras.get("folio_dir");
				if (dir == null) {
					DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Folio root directory was null");
				} else {
					Object scheme = extras.get("folio_scheme");
					if (!(scheme instanceof String)) {
						scheme = "file";
					}
					Object folioCatPath = extras.get("folio_manifest");
					if (!(folioCatPath instanceof String)) {
						folioCatPath = "Folio.xml";
					}

					// Try to populate a folio for the given directory.
					InputStream is;
					try {
						Uri uri;
						if (dir instanceof Uri) {
							uri = (Uri) dir;
						} else {
							uri = Uri.parse(scheme + "://" + dir.toString());
						}
						Uri topLevelFolioUri = Uri.withAppendedPath(uri, (String) folioCatPath);
						Context context = getApplicationContext();
						is = context.getContentResolver().openInputStream(topLevelFolioUri);
						folio = _folioXmlReader.readTopLevelFolioXml(is, uri);

						try {
							// Use reflection to modify private members
							Field keyField = ContentImpl.class.getDeclaredField("modificationKey");
							keyField.setAccessible(true);
							ModificationKey key = (ModificationKey) keyField.get(folio);
							folio.setInstalled(key, true);
							folio.setViewable(key, true);
							folio.setVolumeId(key, "internal");
							for (FolioPart part : folio.getPartsMap().values()) {
								part.setInstalled(key, true);
							}
						} catch (Exception e) {
							DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
							folio = null;
						}
					} catch (FolioReaderException e) {
						DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
					} catch (FileNotFoundException e) {
						DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
					}
				}
			}
		}
		return folio;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			if (!_hudController.hudIsVisible()) {
				Window win = getWindow();
				// Fullscreen is applied only on gaining focus while the HUD is hidden, so the
				// status bar does not cover a visible HUD.
				win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		final Folio folio = _viewModel.getCurrentFolio();

		if (folio != null) {

			// Persisting runs on the background executor because it writes to the database; a
			// SQLException is logged and otherwise ignored.
			_executor.execute(new Runnable() {
				@Override
				public void run() {
					//noinspection ConstantConditions
					DpsLog.d(DpsLogCategory.FOLIO_VIEWMODEL, "Persisting folio model for folio view: id = %s",
							folio.getId());
					try {
						folio.persist();
					} catch (SQLException e) {
						DpsLog.e(DpsLogCategory.DATABASE, e);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cleanup runs only when the activity is truly going away or rotating, not when the system
		// destroys it for other reasons.
		if (isFinishing() || isChangingConfigurations()) {
			synchronized (_folioParseOperationLock) {
				if (_folioParseOperation != null) {
					_folioParseOperation.cancel();
					_folioParseOperation = null;
				}
			}

			if (_folioViewController != null) {
				_folioViewController.onDestroy();
				_folioViewController = null;
			}

			_rendererFactory.releaseResources();
			_bitmapFactory.releaseResources(false);

			_viewModel.setCurrentFolio(null);
			_viewModel.setCurrentOrientation(null);

			// The navigation handlers were only added when no rotation was pending, so they are
			// removed under the same condition.
			if (!_activityNeedsRotation) {
				_navigationController.getNewPositionSavedSignal().remove(_backStackSavedHandler);
				_navigationController.getNavigatedBackSignal().remove(_navigatedBackHandler);
			}

			_storageUtils.getStorageChangedSignal().remove(_storageChangedHandler);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is built only once the folio view exists; the back item starts visible only if
		// there is a previous reading position.
		if (_folioViewController != null) {
			getMenuInflater().inflate(R.menu.menu_folio, menu);
			menu.removeItem(R.id.menu_about);

			_backButton = menu.findItem(R.id.menu_back);
			_backButton.setVisible(_navigationController.canGoToPreviousReadingPosition());
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			_navigationController.gotoLibrary();
			break;
		case R.id.menu_about:
			showAboutDialog();
			break;
		case R.id.menu_back:
			_navigationController.goToLastSavedPosition();
			break;
		case R.id.menu_toc:
			toggleToc();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onNewIntent()", getClass().getSimpleName(),
				Integer.toHexString(this.hashCode()));
		Bundle bundle = intent.getExtras();
		Folio folio = getFolioFromExtras(bundle);
		boolean isResetView = bundle != null && bundle.getBoolean("isResetActivity");
		// Restart the activity only if the new folio is different from the current one, or if we were asked to reset
		if (folio != null && folio != _viewModel.getCurrentFolio() || isResetView) {
			setIntent(intent);
			recreate();
		}
	}

	@Inject
	PdfManager _pdfManager;

	@Inject
	MediaPlaybackManager _mediaPlaybackManager;

	@Inject
	LibraryModel _libraryModel;
	@Inject
	OperationFactory _operationFactory;
	@Inject
	FolioXmlReader _folioXmlReader;
	@Inject
	BackgroundExecutor _executor;
	private final Object _folioParseOperationLock = new Object();
	private FolioParse _folioParseOperation;
	/**
	 * Runs when the lazy parse finishes: it clears the shared operation under the lock, and a
	 * parse that ended with an error closes the activity with a message.
	 */
	private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler = new Signal.Handler<Operation<FolioParse.Progress>>() {
		@Override
		public void onDispatch(Operation<FolioParse.Progress> signaller) {
			String folioId = null;
			synchronized (_folioParseOperationLock) {
				if (_folioParseOperation != null) {
					folioId = _folioParseOperation.getFolioId();
				}
				_folioParseOperation = null;
			}
			DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Lazy parse of %s completed!", folioId == null ? "<unknown>" : folioId);
			Throwable t = signaller.getThrowable();
			if (t != null) {
				postParseError(t);
			}
		}
	};

	@Inject
	ContentFactory _contentFactory;

	@Inject
	RendererFactory _rendererFactory;

	@Inject
	BitmapPool _bitmapPool;

	@Inject
	PersistenceManager _persistenceManager;

	@Inject
	BitmapFactory _bitmapFactory;

	@Inject
	ViewControllerFactory _controllerFactory;
	private FolioViewController _folioViewController;
	private HudViewController _hudController;
	private MenuItem _backButton = null;
	private boolean _activityNeedsRotation = false;
	private FolioDrawerLayout _contentView = null;

	@Inject
	NavigationController _navigationController;

	@Inject
	FolioViewGestureDetector _gestureDetector;
	@Inject
	FolioViewGestureListener _gestureListener;

	private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>() {
		@Override
		public void onDispatch(Void signaller) {
			// Menu items are changed inside a Runnable passed to runOnUiThread; the back item is
			// shown once a position has been saved.
			_threadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (_backButton != null && !_backButton.isVisible()) {
						_backButton.setVisible(true);
					}
				}
			});
		}
	};

	private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>() {
		@Override
		public void onDispatch(Void signaller) {
			_threadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// After navigating back, the item is hidden once no earlier position remains,
					// and the HUD timer is restarted.
					if (_backButton != null && !_navigationController.canGoToPreviousReadingPosition()) {
						_backButton.setVisible(false);
					}

					_hudController.startHudTimer();
				}
			});
		}
	};

	@Inject
	DeviceUtils _deviceUtils;
	@Inject
	ThreadUtils _threadUtils;
	@Inject
	StorageUtils _storageUtils;
	private Signal.Handler<Void> _storageChangedHandler = null;
	@Inject
	FolioViewModel _viewModel;

	/**
	 * Showing the toast and finishing are both done inside a Runnable passed to runOnUiThread, so
	 * this can be called from the parse handler on any thread.
	 */
	private void postParseError(Throwable t) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DpsLog.toast(DpsLogCategory.FOLIO_VIEW, FolioActivity.this.getString(R.string.error_folio_parse));
				finish();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {
		DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onConfigurationChanged()", getClass().getSimpleName(),
				Integer.toHexString(this.hashCode()));
		super.onConfigurationChanged(newConfiguration);

		//We need to determine if this activity should be recreated in order to display the correct orientation:
		if (shouldRecreate()) {
			recreateActivity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens or closes the table-of-contents drawer instead of the
		// options menu.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleToc();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void toggleToc() {
		if (_contentView != null) {
			if (_contentView.isDrawerOpen(Gravity.LEFT)) {
				_contentView.closeDrawer(Gravity.LEFT);
			} else {
				_contentView.openDrawer(Gravity.LEFT);
			}
		}
		_hudController.hideHud();
	}

	private void showAboutDialog() {
		Folio folio = _viewModel.getCurrentFolio();
		if (folio != null) {
			String message = "Folio ID: " + folio.getLocalStorageId() + "\n";
			// The article shown is the one at the saved scroll position's focus index.
			Article article = folio.getArticles().get(folio.getScrollPosition().getFocusIndex());
			message += "Article ID: " + article.getLocalStorageId();

			Activity currentActivity = MainApplication.getCurrentActivity();
			if (currentActivity != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
				builder.setMessage(message).setPositiveButton(R.string.btn_ok, null).show();
			} else {
				DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show about dialog because the currentActivity is null");
			}
		}
	}

	private boolean isDisplayedFolioOrientationMatchDeviceOrientation() {
		Orientation displayedFolioOrientation = _viewModel.getCurrentOrientation();
		Orientation deviceOrientation = _deviceUtils.getCurrentOrientation();
		return deviceOrientation == displayedFolioOrientation;
	}

	private boolean shouldRecreate() {
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Recreation happens only when the keyguard is not restricting input, the screen is on,
		// and the orientation stored in the view model differs from the device's.
		return !isActivityPaused() && powerManager.isScreenOn() && !isDisplayedFolioOrientationMatchDeviceOrientation();
	}

	private void recreateActivity() {
		// recreate() is posted to the UI thread instead of being called inside the lifecycle
		// callback that detected the mismatch.
		_threadUtils.postOnUiThread(new Runnable() {
			@Override
			public void run() {
				FolioActivity.this.recreate();
			}
		}, 1, false);
	}

	private boolean isActivityPaused() {
		KeyguardManager km = (KeyguardManager) MainApplication.getAppContext().getSystemService(KEYGUARD_SERVICE);
		return km.inKeyguardRestrictedInputMode();
	}

}
