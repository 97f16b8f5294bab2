package com.belvivio.android.service;

import com.belvivio.android.listener.PMListTransListener;

/**
 * Forwards the error recorded on the task. createNotifier builds this only when that error is
 * non-null.
 */
final class ListTransactionsFailureRunnable implements Runnable {

    private ListTransactionsTask task;
    private PMListTransListener listener;
    /**
     * Creates new callback runnable.
     *
     * @param task parent task
     * @param listener user listener
     */
    ListTransactionsFailureRunnable(ListTransactionsTask task, PMListTransListener listener) {
        this.task = task;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        this.listener.onListTransactionsFailed(this.task.error);
    }

}
