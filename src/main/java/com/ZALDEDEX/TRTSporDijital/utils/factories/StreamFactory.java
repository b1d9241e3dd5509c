package com.ZALDEDEX.TRTSporDijital.utils.factories;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Opens streams, so that the code that reads them can be given other ones.
 */
@Singleton
public class StreamFactory
{
	@Inject
	public StreamFactory()
	{
	}

	public InputStream createFileInputStream(File file) throws FileNotFoundException
	{
		return new FileInputStream(file);
	}
}
