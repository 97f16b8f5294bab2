package com.belvivio.android.service;

import com.belvivio.android.listener.PMConsumeTransListener;

/**
 * Reports the result to the listener.
 */
final class ConsumeSuccessRunnable implements Runnable {

    /**
     * task with the result of the "consume" action.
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
    ConsumeSuccessRunnable(final ConsumeTransactionTask task,
            final PMConsumeTransListener listener) {
        // The task is kept rather than its result, so the transaction is read when run() executes.
        this.task = task;
        this.listener = listener;
    }

    /**
     * Called after the task completes successfully.
     */
    public final void run() {
        // buildRunnable creates this runnable only when consumedTransaction is non-null, so the
        // listener never receives null here.
        this.listener.onConsumeTransaction(this.task.consumedTransaction);
    }
}
