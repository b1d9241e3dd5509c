package com.ZALDEDEX.TRTSporDijital.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Chooses among a folio's renditions for the device. The folios here come in one rendition each,
 * so there is nothing to choose and nothing to offer yet.
 */
@Singleton
public class RenditionUtils
{
	@Inject
	public RenditionUtils()
	{
	}
}
