package com.belvivio.android.service;

import com.belvivio.android.listener.PMGenerateTokenListener;

/**
 * Reports the result to the listener.
 */
final class TokenFailedRunnable implements Runnable {
    /**
     * Task executed which generated the token.
     */
    private GenerateTokenTask task;
    /**
     * Listener to call.
     */
    private PMGenerateTokenListener listener;

    /**
     * Creates the new Runnable, give it task that will execute and listener to
     * call back.
     * @param task Task which should be executed.
     * @param listener Listener to notify on callbacks..
     */
    TokenFailedRunnable(final GenerateTokenTask task,
            final PMGenerateTokenListener listener) {
        this.task = task;
        this.listener = listener;
    }

    /**
     * Called after the task failed.
     */
    public final void run() {
        // Forwards the task's own PMError, such as one carrying a mapped bridge error.
        // createNotifier picks this runnable only when that error is non-null.
        this.listener.onGenerateTokenFailed(this.task.error);
    }
}
