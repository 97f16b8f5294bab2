package com.belvivio.android.service;

import com.belvivio.android.listener.PMInitListener;

/**
 * Reports the outcome by reading the static PMService.running flag, not any result stored on
 * the task.
 */
final class InitCallbackRunnable implements Runnable {

    private InitTask task;
    private PMInitListener listener;
    
    /**
     * Creates new callback runnable.
     *
     * @param task parent task
     * @param listener user listener
     */
    InitCallbackRunnable(InitTask task, PMInitListener listener) {
        this.task = task;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        // False here means execute did not finish, and the listener gets the task's error.
        if (!PMService.running) {
            this.listener.onInitFailed(this.task.error);
            return;
        }
        this.listener.onInit(PMService.privateKey);
    }

}
