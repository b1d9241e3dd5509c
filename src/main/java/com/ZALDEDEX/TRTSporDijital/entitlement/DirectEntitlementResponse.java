package com.ZALDEDEX.TRTSporDijital.entitlement;

/**
 * POJO containing the response of the entitlement service.
 * 
 */
public class DirectEntitlementResponse
{
	/**
	 * Http response code from service.
	 */
	public int httpResponseCode = -1;

	/**
	 * Auth token.
	 */
	public String token = null;

	/**
	 * Error code.
	 */
	public String errorCode = null;
}
