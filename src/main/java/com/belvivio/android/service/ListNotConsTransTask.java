/*
 * Lists transactions not yet consumed with a signed GET request and reports the outcome to a
 * PMListNotConsTransListener. execute fills the transactions field through HttpClient.requestList,
 * and the notifier built afterwards inspects that field together with the inherited error to pick
 * a success, failure or internal-error runnable.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.listener.PMListNotConsTransListener;
import com.belvivio.android.net.HttpClient;

import java.util.Collection;

/**
 * Task for list not consumed transactions (asynchronous).
 *
 */
final class ListNotConsTransTask extends ServiceTask {

        /**
         * the list of transactions.
         */
        Collection<Transaction> transactions;

        /**
         * Constructor.
         *
         * @param context
         *            the activity from which to start this task, or the app context
         */
        public ListNotConsTransTask(final Context context) {
                super(context);
        }

        @Override
        protected final void execute() throws PMError {
                final HttpClient client = new HttpClient();
                // The request passes the service's public and private keys and no parameter map.
                this.transactions = client.requestList(UrlBuilder.nonConsumedTransactionsUrl(),
                                PMService.publicKey, PMService.privateKey, null, HttpClient.Method.GET,
                                Transaction.class, true, true);
        }

        @Override
        protected final boolean requiresInitialization() {
                return true;
        }

        private Runnable notifierFor(final PMListNotConsTransListener listener) {
                if (this.error == null) {
                        // A null collection with no recorded error is treated as an internal
                        // failure, while an empty collection is passed on as a successful, empty
                        // result.
                        if (this.transactions == null) {
                                return new ListNotConsTransErrorRunnable(this, listener);
                        }

                        return new ListNotConsTransSuccessRunnable(this, listener);
                } else {
                        return new ListNotConsTransFailedRunnable(this, listener);
                }
        }

        @Override
        protected final Runnable createNotifier(final Object listener) {
                // A listener of any other type causes a ClassCastException here.
                return notifierFor((PMListNotConsTransListener) listener);
        }
}
