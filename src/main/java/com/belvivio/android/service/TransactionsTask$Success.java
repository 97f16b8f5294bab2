package com.belvivio.android.service;

import com.belvivio.android.listener.PMListTransListener;

final class TransactionsTask$Success
    implements Runnable
{

    @Override
    public final void run()
    {
        // Passes on the fetched list, which may be empty. This runnable is chosen only when no
        // error was recorded and the list is non-null.
        listener.onListTransactions(task.transactions);
    }

    private PMListTransListener listener;

    private TransactionsTask task;

    TransactionsTask$Success(TransactionsTask task, PMListTransListener listener)
    {
        super();
        this.task = task;
        this.listener = listener;
    }
}
