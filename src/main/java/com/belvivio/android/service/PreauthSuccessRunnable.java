package com.belvivio.android.service;

import com.belvivio.android.listener.PMPreauthListener;

/**
 * Delivers the pre-authorized transaction. Built only when no error occurred and the transaction
 * is non-null.
 */
final class PreauthSuccessRunnable implements Runnable {

    private PreauthTask task;
    private PMPreauthListener listener;
    
    /**
     * Creates new callback runnable.
     *
     * @param task parent task
     * @param listener user listener
     */
    PreauthSuccessRunnable(PreauthTask task, PMPreauthListener listener) {
        this.task = task;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        this.listener.onPreauth(this.task.transaction);
    }

}
