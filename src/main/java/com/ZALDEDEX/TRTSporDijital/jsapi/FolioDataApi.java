package com.ZALDEDEX.TRTSporDijital.jsapi;

import javax.inject.Inject;

/**
 * Bridge service named "folioDataService", offered to reading pages
 * only. It has no state and handles no actions.
 */
public class FolioDataApi extends StatelessApi
{
    @Inject
    public FolioDataApi()
    {
    }

    @Override
    public String getName()
    {
        return "folioDataService";
    }
}
