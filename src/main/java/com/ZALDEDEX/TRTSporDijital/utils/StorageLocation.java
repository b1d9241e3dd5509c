package com.ZALDEDEX.TRTSporDijital.utils;

import java.io.File;

/**
 * A place folios are stored in: a folder, named by a volume id that folios keep.
 */
public class StorageLocation
{
	private final String _id;
	private final File _root;

	StorageLocation(String id, File root)
	{
		_id = id;
		_root = root;
	}

	/**
	 * @return The volume id that folios stored here keep.
	 */
	public String getId()
	{
		return _id;
	}

	/**
	 * @return The folder folios are stored in.
	 */
	public File getRoot()
	{
		return _root;
	}

	/**
	 * @return Whether the folder is there and can be written to.
	 */
	public boolean canWrite()
	{
		return _root.canWrite();
	}
}
