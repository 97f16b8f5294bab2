/*
 * Fetches one preauthorization by id with a GET request signed with the service's public and
 * private keys, then picks a notifier for the listener. execute stores its result in the
 * preauthorization field, and the notifier chosen afterwards reads that field and the inherited
 * error field to decide between success, failure and an internal error.
 */
package com.belvivio.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.belvivio.android.api.Preauthorization;
import com.belvivio.android.listener.PMGetPreauthListener;
import com.belvivio.android.net.HttpClient;

/**
 * Task for get a single preauthorization (asynchronous).
 *
 */
final class GetPreauthTask extends ServiceTask {

        /**
         * id to retrieve.
         */
        private String preauthorizationId;

        /**
         * the retrieved preauthorization.
         */
        Preauthorization preauthorization;

        /**
         * Constructor.
         *
         * @param context
         *            the activity from which to start this task, or the app context
         * @param preauthorizationId
         *            the preauthorization to retrieve
         */
        public GetPreauthTask(final Context context, final String preauthorizationId) {
                super(context);
                this.preauthorizationId = preauthorizationId;
        }

        @Override
        protected final void execute() throws PMError {
                // A null or empty id is rejected as WRONG_PARAMS before any client is created, so
                // no request is sent.
                if (TextUtils.isEmpty(this.preauthorizationId)) {
                        throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid preauthorizationId");
                }

                final HttpClient client = new HttpClient();
                this.preauthorization = client.request(UrlBuilder.preauthorizationUrl(
                                this.preauthorizationId), PMService.publicKey, PMService.privateKey, null,
                                HttpClient.Method.GET, Preauthorization.class, true, true);
        }

        @Override
        protected final boolean requiresInitialization() {
                return true;
        }

        private Runnable notifierFor(final PMGetPreauthListener listener) {
                // Three outcomes: a recorded error goes to the failed runnable; no error but a
                // null preauthorization yields the internal-error runnable; otherwise the success
                // runnable delivers the result.
                if (this.error == null) {
                        if (this.preauthorization == null) {
                                return new GetPreauthErrorRunnable(this, listener);
                        }

                        return new GetPreauthSuccessRunnable(this, listener);
                } else {
                        return new GetPreauthFailedRunnable(this, listener);
                }
        }

        @Override
        protected final Runnable createNotifier(final Object listener) {
                // The listener must be a PMGetPreauthListener; any other type fails here with a
                // ClassCastException.
                return notifierFor((PMGetPreauthListener) listener);
        }
}
