/*
 * Hands the deletion flag computed by a reset-payments task to its listener once the runnable is
 * executed.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMResetPaymentsListener;

/**
 * Delivers the reset result to the listener.
 */
final class ResetPaymentsSuccessRunnable implements Runnable {

        private ResetPaymentsTask owner;

        private PMResetPaymentsListener listener;

        ResetPaymentsSuccessRunnable(final ResetPaymentsTask owner, final PMResetPaymentsListener listener) {
                this.owner = owner;
                this.listener = listener;
        }

        @Override
        public final void run() {
                // owner.deleted is read at run time; the task uses this runnable whenever no error
                // was recorded.
                this.listener.onResetPayments(this.owner.deleted);
        }

}
