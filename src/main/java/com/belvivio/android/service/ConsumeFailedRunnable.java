package com.belvivio.android.service;

import com.belvivio.android.listener.PMConsumeTransListener;

/**
 * Reports the result to the listener.
 */
final class ConsumeFailedRunnable implements Runnable {
    /**
     * Task which consumed the transaction.
     */
    private ConsumeTransactionTask task;
    /**
     * Listener to call back.
     */
    private PMConsumeTransListener listener;

    /**
     * Creates the new Runnable, give it task that will execute and listener to
     * call back.
     * @param task Task which should be executed.
     * @param listener Callbacks to call.
     */
    ConsumeFailedRunnable(final ConsumeTransactionTask task,
            final PMConsumeTransListener listener) {
        this.task = task;
        this.listener = listener;
    }

    /**
     * Called after the task failed.
     */
    @Override
    public final void run() {
        // Passes the PMError recorded on the task unchanged. buildRunnable picks this runnable
        // only when that error is non-null.
        this.listener.onConsumeTransactionFailed(this.task.error);
    }
}
