package com.ZALDEDEX.TRTSporDijital.entitlement;

/**
 * Parser exception used if the parser encounters an unrecoverable exception.
 * 
 */
public class EntitlementParserException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new instance.
	 * 
	 * @param cause
	 *            Cause of the exception.
	 */
	public EntitlementParserException(Throwable cause)
	{
		// Throwable takes its message from the cause.
		super(cause);
	}
	
}
