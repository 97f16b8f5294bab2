package com.belvivio.android.service;

import com.belvivio.android.listener.PMGenerateTokenListener;

/**
 * Reports the result to the listener.
 */
final class TokenSuccessRunnable implements Runnable {
    /**
     * Task executed which generated the token.
     */
    private GenerateTokenTask task;
    /**
     * Listener to call back.
     */
    private PMGenerateTokenListener listener;

    /**
     * Creates the new Runnable, give it task that will execute and listener to
     * call back.
     * @param task Task which should be executed.
     * @param listener Listener to notify on callbacks..
     */
    TokenSuccessRunnable(final GenerateTokenTask task,
            final PMGenerateTokenListener listener) {
        // The task is kept so the token is read when run() executes.
        this.task = task;
        this.listener = listener;
    }

    /**
     * Called after the task completes successfully.
     */
    public final void run() {
        // createNotifier creates this runnable only when no error was recorded and the token is
        // non-empty, so the listener always gets a non-empty token.
        this.listener.onGenerateToken(this.task.getToken());
    }
}
