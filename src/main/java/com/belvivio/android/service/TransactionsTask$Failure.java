package com.belvivio.android.service;

import com.belvivio.android.listener.PMListTransListener;

final class TransactionsTask$Failure
    implements Runnable
{

    @Override
    public final void run()
    {
        // Forwards the error recorded by the task. This runnable is chosen only when that error is
        // non-null.
        listener.onListTransactionsFailed(task.error);
    }

    private PMListTransListener listener;

    private TransactionsTask task;

    TransactionsTask$Failure(TransactionsTask task, PMListTransListener listener)
    {
        super();
        this.task = task;
        this.listener = listener;
    }
}
