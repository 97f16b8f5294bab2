/*
 * Hands a not-consumed-transactions task's stored error to its listener once the runnable is
 * executed.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMListNotConsTransListener;

/**
 * Reports the task's error to the listener.
 */
final class ListNotConsTransFailedRunnable implements Runnable {

        private ListNotConsTransTask owner;

        private PMListNotConsTransListener listener;

        ListNotConsTransFailedRunnable(final ListNotConsTransTask owner, final PMListNotConsTransListener listener) {
                this.owner = owner;
                this.listener = listener;
        }

        @Override
        public final void run() {
                // owner.error is read at run time, so the listener receives the error the task
                // holds when this runs.
                this.listener.onListNotConsTransactionsFailed(this.owner.error);
        }

}
