package com.belvivio.android.service;

import com.belvivio.android.listener.PMListTransListener;

final class TransactionsTask$NoResult
    implements Runnable
{

    @Override
    public final void run()
    {
        // No error was recorded but no list came back, so a fresh internal error is reported
        // instead.
        PMError pmerror = new PMError(PMError.Type.INTERNAL, "Internal error #11");
        listener.onListTransactionsFailed(pmerror);
    }

    private PMListTransListener listener;

    TransactionsTask$NoResult(TransactionsTask task, PMListTransListener listener)
    {
        super();
        this.listener = listener;
    }
}
