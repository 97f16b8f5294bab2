/*
 * Hands the transaction collection fetched by a not-consumed-transactions task to its listener
 * once the runnable is executed.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMListNotConsTransListener;

/**
 * Delivers the retrieved transactions to the listener.
 */
final class ListNotConsTransSuccessRunnable implements Runnable {

        private ListNotConsTransTask owner;

        private PMListNotConsTransListener listener;

        ListNotConsTransSuccessRunnable(final ListNotConsTransTask owner, final PMListNotConsTransListener listener) {
                this.owner = owner;
                this.listener = listener;
        }

        @Override
        public final void run() {
                // The task selects this runnable only when transactions is non-null and no error
                // was recorded; an empty collection still counts as success.
                this.listener.onListNotConsTransactions(this.owner.transactions);
        }

}
