package com.ZALDEDEX.TRTSporDijital.library;

import android.content.Context;
import android.util.AttributeSet;

import com.ZALDEDEX.TRTSporDijital.jsapi.LibraryApiMediator;
import com.ZALDEDEX.TRTSporDijital.utils.AssetUtils;
import com.ZALDEDEX.TRTSporDijital.webview.DpsAbstractWebView;

/**
 * The entitlement banner above the covers: the banner page shipped in the assets, which uses the
 * library JavaScript API to sign in and to open the settings.
 */
public class EntitlementBannerView extends DpsAbstractWebView
{
    private static final String BANNER_URL = "file:///android_asset/" + AssetUtils.ENTITLEMENT_BANNER_PATH;

    private boolean _contentLoaded = false;

    public EntitlementBannerView(Context context, AttributeSet attrs)
    {
        super(context, attrs, null);
        addJsApiMediator(new LibraryApiMediator(this));
        loadContent();
    }

    @Override
    protected boolean loadContent()
    {
        if (_contentLoaded)
        {
            return false;
        }
        _contentLoaded = true;
        loadUrl(BANNER_URL);
        return true;
    }

    /**
     * The page starts the library JavaScript API itself once its script runs.
     */
    @Override
    protected void onPageFinished()
    {
    }
}
