/*
 * Hands a list-preauthorizations task's stored error to its listener once the runnable is
 * executed.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMListPreauthsListener;

/**
 * Reports the task's error to the listener.
 */
final class ListPreauthsFailedRunnable implements Runnable {

        private ListPreauthsTask owner;

        private PMListPreauthsListener listener;

        ListPreauthsFailedRunnable(final ListPreauthsTask owner, final PMListPreauthsListener listener) {
                this.owner = owner;
                this.listener = listener;
        }

        @Override
        public final void run() {
                // owner.error is read at run time, so the listener gets the error the task holds
                // at that point.
                this.listener.onListPreauthsFailed(this.owner.error);
        }

}
