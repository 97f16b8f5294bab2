/*
 * Hands a get-preauthorization task's stored error to its listener once the runnable is executed.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMGetPreauthListener;

/**
 * Reports the task's error to the listener.
 */
final class GetPreauthFailedRunnable implements Runnable {

        private GetPreauthTask owner;

        private PMGetPreauthListener listener;

        GetPreauthFailedRunnable(final GetPreauthTask owner, final PMGetPreauthListener listener) {
                this.owner = owner;
                this.listener = listener;
        }

        @Override
        public final void run() {
                // owner.error is read when run executes, so the listener gets the error the task
                // holds at that moment.
                this.listener.onGetPreauthFailed(this.owner.error);
        }

}
