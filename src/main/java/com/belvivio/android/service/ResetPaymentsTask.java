/*
 * Deletes the payments held in the safe store by sending a DELETE through requestSafeStore with
 * the public and private keys, then tells a PMResetPaymentsListener the outcome. execute copies
 * the SuccessResponse's success flag into deleted, and the notifier built afterwards passes that
 * flag or the inherited error to the listener.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.listener.PMResetPaymentsListener;
import com.belvivio.android.net.HttpClient;

/**
 * Task for reset payments (asynchronous).
 *
 */
public final class ResetPaymentsTask extends ServiceTask {

        /**
         * the response from server.
         */
        private SuccessResponse response;

        /**
         * whether the payments were deleted.
         */
        boolean deleted;

        /**
         * Constructor.
         *
         * @param context
         *            the activity from which to start this task, or the app context
         */
        public ResetPaymentsTask(final Context context) {
                super(context);
        }

        @Override
        protected final boolean requiresInitialization() {
                return true;
        }

        @Override
        protected final void execute() throws PMError {
                final HttpClient client = new HttpClient();
                this.response = client.requestSafeStore(UrlBuilder.paymentsUrl(), PMService.publicKey,
                                PMService.privateKey, null, HttpClient.Method.DELETE, SuccessResponse.class, true, true);
                // The server's own success value is what the listener sees, so a completed request
                // can still report false.
                this.deleted = this.response.getSuccess();
        }

        private Runnable notifierFor(final PMResetPaymentsListener listener) {
                // With no recorded error the success runnable is always chosen; there is no
                // separate branch for a missing response.
                if (this.error == null) {
                        return new ResetPaymentsSuccessRunnable(this, listener);
                } else {
                        return new ResetPaymentsFailedRunnable(this, listener);
                }
        }

        @Override
        protected final Runnable createNotifier(final Object listener) {
                return notifierFor((PMResetPaymentsListener) listener);
        }

}
