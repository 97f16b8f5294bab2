/*
 * Hands the preauthorizations listed by a list-preauthorizations task to its listener once the
 * runnable is executed.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMListPreauthsListener;

/**
 * Delivers the retrieved preauthorizations to the listener.
 */
final class ListPreauthsSuccessRunnable implements Runnable {

        private ListPreauthsTask owner;

        private PMListPreauthsListener listener;

        ListPreauthsSuccessRunnable(final ListPreauthsTask owner, final PMListPreauthsListener listener) {
                this.owner = owner;
                this.listener = listener;
        }

        @Override
        public final void run() {
                // Chosen only when no error was recorded and the collection is non-null; an empty
                // collection is still delivered here.
                this.listener.onListPreauths(this.owner.preauthorizations);
        }

}
