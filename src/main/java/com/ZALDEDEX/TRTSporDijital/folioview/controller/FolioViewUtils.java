package com.ZALDEDEX.TRTSporDijital.folioview.controller;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Shared helpers of the folio view, handed to the content and overlay factories.
 */
@Singleton
public class FolioViewUtils {

	@Inject
	public FolioViewUtils() {
	}
}
