package com.belvivio.android.service;

import com.belvivio.android.listener.PMPreauthListener;

/**
 * Used when the request ended without error but returned no transaction. It always reports a fixed
 * INTERNAL error.
 */
final class PreauthInternalErrorRunnable implements Runnable {

    private PreauthTask task;
    private PMPreauthListener listener;
    
    /**
     * Creates new callback runnable.
     *
     * @param task parent task
     * @param listener user listener
     */
    PreauthInternalErrorRunnable(PreauthTask task, PMPreauthListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        this.listener.onPreauthFailed(new PMError(PMError.Type.INTERNAL,
                "Internal error #13"));
    }

}
