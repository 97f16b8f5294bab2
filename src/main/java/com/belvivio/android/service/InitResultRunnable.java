package com.belvivio.android.service;

import com.belvivio.android.listener.PMInitListener;

/**
 * Reports the result to the listener.
 */
final class InitResultRunnable implements Runnable {
    /**
     * Task executed for the initialization.
     */
    private InitServiceTask task;
    /**
     * Listener to call back.
     */
    private PMInitListener listener;

    /**
     * Creates the new Runnable, give it task that will execute and listener to
     * call back.
     * @param task Task which should be executed.
     * @param listener Listener to notify on result.
     */
    InitResultRunnable(final InitServiceTask task,
            final PMInitListener listener) {
        this.task = task;
        this.listener = listener;
    }

    /**
     * Called after the task completes.
     */
    public final void run() {
        // The outcome comes from the global PMService.running flag. InitServiceTask sets it true
        // only after the keys and mode are published.
        if (PMService.running) {
            // privateKey holds the device id that InitServiceTask verified and saved.
            this.listener.onInit(PMService.privateKey);
        } else {
            this.listener.onInitFailed(this.task.error);
        }
    }
}
