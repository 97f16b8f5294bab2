/*
 * Hands a payments-available task's stored error to its listener once the runnable is executed.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMPaymentsAvailListener;

/**
 * Reports the task's error to the listener.
 */
final class PaymentsAvailFailedRunnable implements Runnable {

        private PaymentsAvailTask owner;

        private PMPaymentsAvailListener listener;

        PaymentsAvailFailedRunnable(final PaymentsAvailTask owner, final PMPaymentsAvailListener listener) {
                this.owner = owner;
                this.listener = listener;
        }

        @Override
        public final void run() {
                // owner.error is read at run time, so the listener receives the error the task
                // holds when this runs.
                this.listener.onPaymentsAvaialableFailed(this.owner.error);
        }

}
