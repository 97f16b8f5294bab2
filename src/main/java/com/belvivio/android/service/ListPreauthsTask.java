/*
 * Lists preauthorizations with a GET request signed with the service's public and private keys and
 * reports the result to a PMListPreauthsListener. execute stores the collection from
 * HttpClient.requestList, and the notifier built afterwards reads that field with the inherited
 * error to choose which runnable informs the listener.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.api.Preauthorization;
import com.belvivio.android.listener.PMListPreauthsListener;
import com.belvivio.android.net.HttpClient;

import java.util.Collection;

/**
 * Task for list preauthorizations (asynchronous).
 */
final class ListPreauthsTask extends ServiceTask {

        /**
         * The list of preauthorizations.
         */
        Collection<Preauthorization> preauthorizations;

        /**
         * Constructor.
         *
         * @param context the activity from which to start this task, or the app context
         */
        public ListPreauthsTask(final Context context) {
                super(context);
        }

        @Override
        protected final void execute() throws PMError {
                final HttpClient client = new HttpClient();
                this.preauthorizations = client.requestList(UrlBuilder.preauthorizationsUrl(),
                                PMService.publicKey, PMService.privateKey, null, HttpClient.Method.GET,
                                Preauthorization.class, true, true);
        }

        @Override
        protected final boolean requiresInitialization() {
                return true;
        }

        private Runnable notifierFor(final PMListPreauthsListener listener) {
                // Outcomes: a recorded error leads to the failed runnable; no error with a null
                // collection leads to the internal-error runnable; any non-null collection, even
                // an empty one, goes to the success runnable.
                if (this.error == null) {
                        if (this.preauthorizations == null) {
                                return new ListPreauthsErrorRunnable(this, listener);
                        }

                        return new ListPreauthsSuccessRunnable(this, listener);
                } else {
                        return new ListPreauthsFailedRunnable(this, listener);
                }
        }

        @Override
        protected final Runnable createNotifier(final Object listener) {
                // Any listener not of type PMListPreauthsListener fails here with a
                // ClassCastException.
                return notifierFor((PMListPreauthsListener) listener);
        }

}
