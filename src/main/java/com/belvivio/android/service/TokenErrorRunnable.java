package com.belvivio.android.service;

import com.belvivio.android.listener.PMGenerateTokenListener;

/**
 * Reports the result to the listener.
 */
final class TokenErrorRunnable implements Runnable {
    /**
     * Task which generates the token.
     */
    private GenerateTokenTask task;
    /**
     * Listener to call back.
     */
    private PMGenerateTokenListener listener;

    /**
     * Creates the new Runnable, give it task that will execute and listener to
     * call back.
     */
    TokenErrorRunnable(final GenerateTokenTask task,
            final PMGenerateTokenListener listener) {
        // Only the listener is kept, because the reported error is fixed.
        this.listener = listener;
    }

    /**
     * Called after the task failed.
     */
    public final void run() {
        // Covers a run that finished without an error but left the token empty. It reports a new
        // INTERNAL error.
        this.listener.onGenerateTokenFailed(new PMError(PMError.Type.INTERNAL,
                "Internal error #5"));
    }
}
