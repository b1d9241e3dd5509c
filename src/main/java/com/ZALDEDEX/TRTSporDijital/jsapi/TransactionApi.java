package com.ZALDEDEX.TRTSporDijital.jsapi;

import javax.inject.Inject;

/**
 * Bridge service named "transactionService". The page gets it with the
 * other services; it has no state and handles no actions.
 */
public class TransactionApi extends StatelessApi
{
    @Inject
    public TransactionApi()
    {
    }

    @Override
    public String getName()
    {
        return "transactionService";
    }
}
