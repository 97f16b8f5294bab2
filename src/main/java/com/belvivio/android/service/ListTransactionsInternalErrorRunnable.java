package com.belvivio.android.service;

import com.belvivio.android.listener.PMListTransListener;

/**
 * Reports a list request that ended with no error and no list; each run builds a fresh internal
 * error and passes it to the listener's failure callback.
 */
final class ListTransactionsInternalErrorRunnable implements Runnable {

    private ListTransactionsTask task;
    private PMListTransListener listener;
    
    /**
     * Creates new callback runnable.
     *
     * @param task parent task
     * @param listener user listener
     */
    ListTransactionsInternalErrorRunnable(ListTransactionsTask task, PMListTransListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        this.listener.onListTransactionsFailed(new PMError(PMError.Type.INTERNAL,
                "Internal error #11"));
    }

}
