package com.belvivio.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.belvivio.android.factory.PMPaymentMethod;
import com.belvivio.android.factory.PMPaymentParams;

/**
 * A task to generate a payment token.
 *
 */
final class PaymentTokenTask extends GenerateTokenTask {

        /**
         * Constructor.
         *
         * @param context
         *            the activity from which to start this task, or the app context
         * @param paymentMethod
         *            the payment method parameter
         * @param paymentParams
         *            the transaction parameters
         */
        public PaymentTokenTask(final Context context, final PMPaymentMethod paymentMethod,
                        final PMPaymentParams paymentParams) {
                super(context, paymentMethod, paymentParams);
        }

        @Override
        final String getChannelId() {
                // The public key is used as the channel id for payment tokens.
                return PMService.publicKey;
        }

        @Override
        final PMService.ServiceMode getServiceMode() {
                // Returns whatever mode PMService holds at the moment of the call.
                return PMService.serviceMode;
        }

        @Override
        protected final boolean requiresInitialization() {
                return true;
        }

        /**
         * Request a new temporary token for the payment from the server.
         *
         * @param context
         *            the context
         * @param paymentMethod
         *            the payment method
         * @param paymentParams
         *            the payment parameters
         * @return the token
         * @throws PMError
         *             on error
         */
        static String requestToken(final Context context, final PMPaymentMethod paymentMethod,
                        final PMPaymentParams paymentParams) throws PMError {
                final PaymentTokenTask task = new PaymentTokenTask(context, paymentMethod, paymentParams);
                // execute runs synchronously on the calling thread here, so this method blocks.
                // Any PMError it throws reaches the caller unchanged.
                task.execute();

                // A null or empty token without an exception still counts as failure, so callers
                // never receive an empty string.
                if (TextUtils.isEmpty(task.token)) {
                        throw new PMError(PMError.Type.INTERNAL, "Internal error #15");
                }
                return task.token;
        }
}
