package com.ZALDEDEX.TRTSporDijital.foliomodel.parser;

/**
 * A Folio.xml could not be read or does not follow the folio package format.
 */
public class FolioReaderException extends Exception
{
	public FolioReaderException(String message)
	{
		super(message);
	}

	public FolioReaderException(Throwable cause)
	{
		super(cause);
	}
}
