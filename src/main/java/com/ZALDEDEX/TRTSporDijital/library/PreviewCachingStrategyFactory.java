/*
 * Singleton factory that pairs each given CoverGridView with the injected FolioPreviewProvider to
 * build a new PreviewCachingStrategy; the field must be injected before create runs.
 */
package com.ZALDEDEX.TRTSporDijital.library;

import com.ZALDEDEX.TRTSporDijital.library.preview.FolioPreviewProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PreviewCachingStrategyFactory {

    @Inject
    FolioPreviewProvider _folioPreviewProvider;

    @Inject
    public PreviewCachingStrategyFactory() {

    }

    public PreviewCachingStrategy create(CoverGridView coverGridView) {
        return new PreviewCachingStrategy(coverGridView, _folioPreviewProvider);
    }
}
