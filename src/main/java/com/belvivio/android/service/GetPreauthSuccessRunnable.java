/*
 * Hands the preauthorization fetched by a get-preauthorization task to its listener once the
 * runnable is executed.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMGetPreauthListener;

/**
 * Delivers the retrieved preauthorization to the listener.
 */
final class GetPreauthSuccessRunnable implements Runnable {

        private GetPreauthTask owner;

        private PMGetPreauthListener listener;

        GetPreauthSuccessRunnable(final GetPreauthTask owner, final PMGetPreauthListener listener) {
                this.owner = owner;
                this.listener = listener;
        }

        @Override
        public final void run() {
                // GetPreauthTask picks this runnable only when error is null and preauthorization
                // is non-null, so at selection time the listener is given a real object.
                this.listener.onGetPreauth(this.owner.preauthorization);
        }

}
