/*
 * Reports a fixed INTERNAL error to a list-preauthorizations listener, for the case where the task
 * ended without an error but left no collection.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMListPreauthsListener;

/**
 * Reports an internal error to the listener when no result was received.
 */
final class ListPreauthsErrorRunnable implements Runnable {

        private ListPreauthsTask owner;

        private PMListPreauthsListener listener;

        ListPreauthsErrorRunnable(final ListPreauthsTask owner, final PMListPreauthsListener listener) {
                this.listener = listener;
        }

        @Override
        public final void run() {
                // The error is built fresh on each run and does not read any task state.
                this.listener.onListPreauthsFailed(new PMError(PMError.Type.INTERNAL, "Internal error #9"));
        }

}
