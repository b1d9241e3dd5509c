package com.ZALDEDEX.TRTSporDijital.jsapi;

import javax.inject.Inject;

/**
 * Bridge service named "dialogService". The page gets it with the
 * other services; it has no state and handles no actions.
 */
public class DialogApi extends StatelessApi
{
    @Inject
    public DialogApi()
    {
    }

    @Override
    public String getName()
    {
        return "dialogService";
    }
}
