package com.ZALDEDEX.TRTSporDijital.purchasing;

import com.ZALDEDEX.TRTSporDijital.configuration.SettingsService;
import com.ZALDEDEX.TRTSporDijital.library.model.Marketplace;
import com.ZALDEDEX.TRTSporDijital.stubs.StoreBillingService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Gives the billing service of the marketplace named by the setting "Purchasing/Marketplace" (a
 * {@link Marketplace} name; absent means {@link Marketplace#NONE}).
 */
@Singleton
public class PurchasingServiceFactory
{
	private final SettingsService _settingsService;
	private final PurchasingService _storeBillingService = new StoreBillingService();

	@Inject
	public PurchasingServiceFactory(SettingsService settingsService)
	{
		_settingsService = settingsService;
	}

	/**
	 * @return The marketplace's billing service, or null when no marketplace is configured.
	 */
	public PurchasingService getPurchasingService()
	{
		String marketplace = _settingsService.getString("Purchasing/Marketplace");
		if (marketplace == null || Marketplace.valueOf(marketplace) == Marketplace.NONE)
		{
			return null;
		}
		return _storeBillingService;
	}
}
