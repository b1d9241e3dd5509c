package com.ZALDEDEX.TRTSporDijital.analytics;

/**
 * How a folio is obtained, as web content names it in a purchase event's "entitlementCategory".
 */
public enum PurchaseType
{
	FREE,
	SINGLE,
	SUBSCRIPTION;

	/**
	 * @return The type whose name matches, ignoring case, or null for any other value.
	 */
	public static PurchaseType fromString(String value)
	{
		for (PurchaseType type : values())
		{
			if (type.name().equalsIgnoreCase(value))
			{
				return type;
			}
		}
		return null;
	}
}
