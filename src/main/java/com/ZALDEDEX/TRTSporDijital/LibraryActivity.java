package com.ZALDEDEX.TRTSporDijital;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.ZALDEDEX.TRTSporDijital.configuration.SettingsService;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.library.CoverAdapter;
import com.ZALDEDEX.TRTSporDijital.library.CoverGridView;
import com.ZALDEDEX.TRTSporDijital.library.PreviewCachingStrategyFactory;
import com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel;
import com.ZALDEDEX.TRTSporDijital.library.model.LibraryViewModel;
import com.ZALDEDEX.TRTSporDijital.library.operation.SignIn;
import com.ZALDEDEX.TRTSporDijital.library.operation.Subscribe;
import com.ZALDEDEX.TRTSporDijital.library.preview.FolioPreviewProvider;
import com.ZALDEDEX.TRTSporDijital.model.PropertyChange;
import com.ZALDEDEX.TRTSporDijital.purchasing.PurchasingService;
import com.ZALDEDEX.TRTSporDijital.purchasing.PurchasingServiceFactory;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.utils.DpsActivity;

import java.util.List;

import javax.inject.Inject;

/**
 * The library, the app's start: the folios as a grid of covers with a search field, the
 * entitlement banner above them, and a menu to sign in or out and to subscribe. The library
 * updates at start and after each change of the sign-in state.
 */
public class LibraryActivity extends DpsActivity
{
	@Inject
	LibraryModel _libraryModel;
	@Inject
	LibraryViewModel _libraryViewModel;
	@Inject
	FolioPreviewProvider _previewProvider;
	@Inject
	PreviewCachingStrategyFactory _previewCachingStrategyFactory;
	@Inject
	PurchasingServiceFactory _purchasingServiceFactory;
	@Inject
	SettingsService _settingsService;

	private CoverAdapter _coverAdapter;
	/**
	 * Whether the sign-in state changed since the last update started. Used on the UI thread only.
	 */
	private boolean _updatePending = false;

	public LibraryActivity()
	{
		super();
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_layout);

		CoverGridView coverGridView = findViewById(R.id.library_covers);
		_coverAdapter = new CoverAdapter(this, _libraryViewModel, _previewProvider, _libraryViewModel.getDisplayableFolios());
		coverGridView.setAdapter(_coverAdapter);
		// The strategy caches previews as the grid scrolls.
		_previewCachingStrategyFactory.create(coverGridView);

		EditText search = findViewById(R.id.library_search);
		search.addTextChangedListener(_searchWatcher);
		// The view model outlives this screen: its filter starts as this screen's search field.
		_libraryViewModel.setFilterConstraint(search.getText().toString());

		_libraryModel.getChangedSignal().add(_libraryChangedHandler);
		// Shows the folios stored earlier while the update runs.
		_libraryViewModel.updateDisplayableFoliosAsync();
		_libraryModel.update();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		_libraryModel.persist();
	}

	@Override
	protected void onDestroy()
	{
		_libraryModel.getChangedSignal().remove(_libraryChangedHandler);
		_coverAdapter.release();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_library, menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * Sign in while signed out, sign out while signed in; subscribe when a store is configured and
	 * there is no subscription.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean signedIn = _libraryModel.isSignedIn();
		menu.findItem(R.id.menu_sign_in).setVisible(!signedIn);
		menu.findItem(R.id.menu_sign_out).setVisible(signedIn);
		menu.findItem(R.id.menu_subscribe).setVisible(
			_purchasingServiceFactory.getPurchasingService() != null && !_libraryModel.isCurrentlySubscribed());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.menu_sign_in)
		{
			showAuthentication();
			return true;
		}
		else if (id == R.id.menu_sign_out)
		{
			_libraryModel.signOut();
			return true;
		}
		else if (id == R.id.menu_subscribe)
		{
			subscribe();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks for e-mail address and password and signs in with them.
	 */
	public void showAuthentication()
	{
		final View view = getLayoutInflater().inflate(R.layout.sign_in_dialog, null);
		new AlertDialog.Builder(this)
			.setTitle(R.string.sign_in_title)
			.setView(view)
			.setPositiveButton(R.string.menu_sign_in, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					String email = ((EditText) view.findViewById(R.id.sign_in_email)).getText().toString();
					String password = ((EditText) view.findViewById(R.id.sign_in_password)).getText().toString();
					if (_libraryModel.signIn(email, password) == null)
					{
						DpsLog.toast(DpsLogCategory.ACTIVITY, getString(R.string.library_busy));
					}
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}

	/**
	 * Buys the subscription product from the store and hands the store's answer to the library.
	 */
	private void subscribe()
	{
		// Checked before the purchase, so that a paid purchase is not refused afterwards.
		if (_libraryModel.getCurrentStateChangingOperation() != null)
		{
			DpsLog.toast(DpsLogCategory.ACTIVITY, getString(R.string.library_busy));
			return;
		}
		String productId = _settingsService.getString("Purchasing/SubscriptionProductId");
		PurchasingService.PurchaseResponse response = _purchasingServiceFactory.getPurchasingService().purchase(productId);
		_libraryModel.subscribe(productId, response);
	}

	private void updateIfPending()
	{
		if (_updatePending && _libraryModel.update() != null)
		{
			_updatePending = false;
		}
	}

	/**
	 * Tells how a finished sign-in or subscription went, and starts a pending update.
	 */
	private void onOperationComplete(Object operation)
	{
		if (operation instanceof SignIn && !_libraryModel.isSignedIn())
		{
			DpsLog.toast(DpsLogCategory.ACTIVITY, getString(R.string.sign_in_failed));
		}
		else if (operation instanceof Subscribe)
		{
			DpsLog.toast(DpsLogCategory.ACTIVITY,
				getString(_libraryModel.isCurrentlySubscribed() ? R.string.subscribed : R.string.not_subscribed));
		}
		updateIfPending();
	}

	/**
	 * Model changes come on any thread; they are handled on the UI thread, in order. A sign-in
	 * change asks for an update, which starts as soon as no other state-changing operation runs.
	 */
	private final Signal.Handler<List<PropertyChange<LibraryModel>>> _libraryChangedHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>()
	{
		@Override
		public void onDispatch(List<PropertyChange<LibraryModel>> changes)
		{
			for (final PropertyChange<LibraryModel> change : changes)
			{
				if (change.getPropertyName().equals("isSignedIn"))
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							_updatePending = true;
							invalidateOptionsMenu();
							updateIfPending();
						}
					});
				}
				else if (change.getPropertyName().equals("isCurrentlySubscribed"))
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							invalidateOptionsMenu();
						}
					});
				}
				else if (change.getPropertyName().equals("currentStateChangingOperation") && change.getNewValue() == null)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							onOperationComplete(change.getOldValue());
						}
					});
				}
			}
		}
	};

	private final TextWatcher _searchWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence text, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count)
		{
		}

		/**
		 * Keeps the folios whose title, number or product id contains the text.
		 */
		@Override
		public void afterTextChanged(Editable text)
		{
			_libraryViewModel.setFilterConstraint(text.toString());
			_coverAdapter.getFilter().filter(text);
		}
	};
}
