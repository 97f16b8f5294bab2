package com.belvivio.android.service;

import com.belvivio.android.listener.PMListTransListener;

/**
 * Delivers the fetched list. createNotifier builds this only when the task has no error and its
 * list is non-null.
 */
final class ListTransactionsSuccessRunnable implements Runnable {

    private ListTransactionsTask task;
    private PMListTransListener listener;
    
    
    /**
     * Creates new callback runnable.
     *
     * @param task parent task
     * @param listener user listener
     */
    ListTransactionsSuccessRunnable(ListTransactionsTask task, PMListTransListener listener) {
        this.task = task;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        this.listener.onListTransactions(this.task.transactions);
    }

}
