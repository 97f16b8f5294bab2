package com.belvivio.android.service;

import com.belvivio.android.listener.PMGetTransListener;

final class GetTransactionTask$Success
    implements Runnable
{

    @Override
    public final void run()
    {
        // Passes on the fetched transaction. This runnable is chosen only when no error was
        // recorded and the transaction is non-null.
        listener.onGetTransaction(task.transaction);
    }

    private PMGetTransListener listener;

    private GetTransactionTask task;

    GetTransactionTask$Success(GetTransactionTask task, PMGetTransListener listener)
    {
        super();
        this.task = task;
        this.listener = listener;
    }
}
