/*
 * Hands the stored-payments flag computed by a payments-available task to its listener once the
 * runnable is executed.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMPaymentsAvailListener;

/**
 * Delivers the availability result to the listener.
 */
final class PaymentsAvailSuccessRunnable implements Runnable {

        private PaymentsAvailTask owner;

        private PMPaymentsAvailListener listener;

        PaymentsAvailSuccessRunnable(final PaymentsAvailTask owner, final PMPaymentsAvailListener listener) {
                this.owner = owner;
                this.listener = listener;
        }

        @Override
        public final void run() {
                // owner.available is read at run time; the task picks this runnable whenever no
                // error was recorded.
                this.listener.onPaymentsAvaialable(this.owner.available);
        }

}
