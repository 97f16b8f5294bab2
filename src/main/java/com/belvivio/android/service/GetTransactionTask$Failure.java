package com.belvivio.android.service;

import com.belvivio.android.listener.PMGetTransListener;

final class GetTransactionTask$Failure
    implements Runnable
{

    @Override
    public final void run()
    {
        // Forwards the error recorded by the task. This runnable is chosen only when that error is
        // non-null.
        listener.onGetTransactionFailed(task.error);
    }

    private PMGetTransListener listener;

    private GetTransactionTask task;

    GetTransactionTask$Failure(GetTransactionTask task, PMGetTransListener listener)
    {
        super();
        this.task = task;
        this.listener = listener;
    }
}
