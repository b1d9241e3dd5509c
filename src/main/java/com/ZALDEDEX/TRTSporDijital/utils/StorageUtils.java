package com.ZALDEDEX.TRTSporDijital.utils;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Knows where folios are stored. There is one location: the folder "folios" in the app's files
 * dir, with volume id "internal".
 */
@Singleton
public class StorageUtils
{
	private final StorageLocation _location;
	private final SignalFactory.SignalImpl<Void> _storageChangedSignal;

	@Inject
	public StorageUtils(SignalFactory signalFactory)
	{
		File root = new File(MainApplication.getAppContext().getFilesDir(), "folios");
		root.mkdirs();
		_location = new StorageLocation("internal", root);
		_storageChangedSignal = signalFactory.createSignal();
	}

	/**
	 * @return The location new folios are stored in.
	 */
	public StorageLocation getDefaultLocation()
	{
		return _location;
	}

	/**
	 * @return The location with the given volume id, or null when there is none.
	 */
	public StorageLocation getLocation(String volumeId)
	{
		return _location.getId().equals(volumeId) ? _location : null;
	}

	/**
	 * Dispatched when a storage location comes or goes. The one location, in the app's files dir,
	 * stays as long as the app is installed, so nothing dispatches it here.
	 */
	public Signal<Void> getStorageChangedSignal()
	{
		return _storageChangedSignal;
	}
}
