package com.belvivio.android.service;

import com.belvivio.android.listener.PMPreauthListener;

/**
 * Forwards the error recorded on the task. Built only when that error is non-null.
 */
final class PreauthFailedRunnable implements Runnable {

    private PreauthTask task;
    private PMPreauthListener listener;
    
    /**
     * Creates new callback runnable.
     *
     * @param task parent task
     * @param listener user listener
     */
    PreauthFailedRunnable(PreauthTask task, PMPreauthListener listener) {
        this.task = task;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        this.listener.onPreauthFailed(this.task.error);
    }

}
