/*
 * Hands a reset-payments task's stored error to its listener once the runnable is executed.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMResetPaymentsListener;

/**
 * Reports the task's error to the listener.
 */
final class ResetPaymentsFailedRunnable implements Runnable {

        private ResetPaymentsTask owner;

        private PMResetPaymentsListener listener;

        ResetPaymentsFailedRunnable(final ResetPaymentsTask owner, final PMResetPaymentsListener listener) {
                this.owner = owner;
                this.listener = listener;
        }

        @Override
        public final void run() {
                // owner.error is read at run time, so the listener receives the error the task
                // holds when this runs.
                this.listener.onResetPaymentsFailed(this.owner.error);
        }

}
