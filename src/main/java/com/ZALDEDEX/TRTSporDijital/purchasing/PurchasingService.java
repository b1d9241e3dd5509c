package com.ZALDEDEX.TRTSporDijital.purchasing;

/**
 * A store's billing service.
 */
public interface PurchasingService
{
	/**
	 * Buys the product with the given id.
	 *
	 * @return The store's answer.
	 */
	PurchaseResponse purchase(String productId);

	/**
	 * The store's answer to a purchase.
	 */
	class PurchaseResponse
	{
		private final boolean _paid;

		public PurchaseResponse(boolean paid)
		{
			_paid = paid;
		}

		/**
		 * @return Whether the product was paid for.
		 */
		public boolean isPaid()
		{
			return _paid;
		}
	}
}
