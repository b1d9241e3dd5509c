package com.ZALDEDEX.TRTSporDijital.stubs;

import com.ZALDEDEX.TRTSporDijital.purchasing.PurchasingService;

/**
 * Stands in for the store's billing service, which this machine has none of: it answers unpaid to
 * every purchase. Only tests make it answer paid, by setting {@link #answerPaid}.
 */
public class StoreBillingService implements PurchasingService
{
	/**
	 * Set by tests only (no app code sets it): when true, every purchase answers paid. Static, so a
	 * test that sets it resets it afterwards.
	 */
	public static boolean answerPaid = false;

	@Override
	public PurchaseResponse purchase(String productId)
	{
		return new PurchaseResponse(answerPaid);
	}
}
