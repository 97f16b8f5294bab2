/*
 * Asks the safe-store endpoint whether any payment is stored and passes the answer to a
 * PMPaymentsAvailListener. execute sends a GET through requestSafeStore with the public and
 * private keys, keeps the ExistsResponse and copies its exists flag into available, which the
 * notifier later hands on.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.listener.PMPaymentsAvailListener;
import com.belvivio.android.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Task for finding if payments already stored (asynchronous).
 *
 */
public final class PaymentsAvailTask extends ServiceTask {

        /**
         * the response from server.
         */
        private ExistsResponse response;

        /**
         * whether stored payments are available.
         */
        boolean available;

        /**
         * Constructor.
         *
         * @param context
         *            the activity from which to start this task, or the app context
         */
        public PaymentsAvailTask(final Context context) {
                super(context);
        }

        @Override
        protected final boolean requiresInitialization() {
                return true;
        }

        @Override
        protected final void execute() throws PMError {
                final Map<String, String> params = new HashMap<String, String>();
                final HttpClient client = new HttpClient();
                this.response = client.requestSafeStore(UrlBuilder.anyPaymentUrl(), PMService.publicKey,
                                PMService.privateKey, params, HttpClient.Method.GET, ExistsResponse.class, true, true);
                // available is copied from the response inside execute, so the notifier never
                // reads the response object itself.
                this.available = this.response.getExists();
        }

        private Runnable notifierFor(final PMPaymentsAvailListener listener) {
                // There is no internal-error branch: with no recorded error the success runnable
                // is used, even if available still holds its default false.
                if (this.error == null) {
                        return new PaymentsAvailSuccessRunnable(this, listener);
                } else {
                        return new PaymentsAvailFailedRunnable(this, listener);
                }
        }

        @Override
        protected final Runnable createNotifier(final Object listener) {
                return notifierFor((PMPaymentsAvailListener) listener);
        }

}
