package com.belvivio.android.service;

import com.belvivio.android.listener.PMGetTransListener;

final class GetTransactionTask$NoResult
    implements Runnable
{

    @Override
    public final void run()
    {
        // No error was recorded but no transaction came back, so a fresh internal error is
        // reported instead.
        PMError pmerror = new PMError(PMError.Type.INTERNAL, "Internal error #12");
        listener.onGetTransactionFailed(pmerror);
    }

    private PMGetTransListener listener;

    private GetTransactionTask task;

    GetTransactionTask$NoResult(GetTransactionTask task, PMGetTransListener listener)
    {
        super();
        this.listener = listener;
    }
}
