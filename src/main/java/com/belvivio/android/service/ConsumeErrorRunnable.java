package com.belvivio.android.service;

import com.belvivio.android.listener.PMConsumeTransListener;

/**
 * Reports the result to the listener.
 */
final class ConsumeErrorRunnable implements Runnable {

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
    ConsumeErrorRunnable(final ConsumeTransactionTask task,
            final PMConsumeTransListener listener) {
        // Only the listener is kept, because the reported error is fixed and nothing from the task
        // is needed.
        this.listener = listener;
    }

    /**
     * Called after the task failed.
     */
    public final void run() {
        // Covers a run that ended without an error yet produced no transaction. The listener gets
        // a new INTERNAL error.
        this.listener.onConsumeTransactionFailed(new PMError(
                PMError.Type.INTERNAL, "Internal error #16"));
    }
}
