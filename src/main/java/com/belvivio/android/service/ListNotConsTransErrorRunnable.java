/*
 * Reports a fixed INTERNAL error to a not-consumed-transactions listener, used when the task
 * finished without an error yet produced no transaction collection.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMListNotConsTransListener;

/**
 * Reports an internal error to the listener when no result was received.
 */
final class ListNotConsTransErrorRunnable implements Runnable {

        private ListNotConsTransTask owner;

        private PMListNotConsTransListener listener;

        ListNotConsTransErrorRunnable(final ListNotConsTransTask owner, final PMListNotConsTransListener listener) {
                this.listener = listener;
        }

        @Override
        public final void run() {
                // A new PMError is built on every run, so the outcome does not depend on any task
                // state.
                this.listener.onListNotConsTransactionsFailed(new PMError(PMError.Type.INTERNAL, "Internal error #8"));
        }

}
