package com.belvivio.android.service;

import com.belvivio.android.listener.PMGetPreauthListener;

/**
 * Reports an internal error to the listener when no result was received.
 */
final class GetPreauthErrorRunnable implements Runnable {

        private GetPreauthTask owner;

        private PMGetPreauthListener listener;

        GetPreauthErrorRunnable(final GetPreauthTask owner, final PMGetPreauthListener listener) {
                this.listener = listener;
        }

        @Override
        public final void run() {
                // Sends a fixed internal error because this path is taken only when no task error
                // was set but the preauthorization was null.
                this.listener.onGetPreauthFailed(new PMError(PMError.Type.INTERNAL, "Internal error #10"));
        }

}
