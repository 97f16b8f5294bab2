/*
 * Fetches the merchant's transaction list with a GET request, using the keys that InitTask stored
 * in PMService. It then picks one of three notifiers, chosen by whether an error was recorded and
 * whether a list came back.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.listener.PMListTransListener;
import com.belvivio.android.net.HttpClient;

import java.util.Collection;

final class ListTransactionsTask extends ServiceTask {

    /**
     * Stays null until execute assigns the request result.
     */
    Collection<Transaction> transactions;
    
    public ListTransactionsTask(Context context) {
        super(context);
    }

    @Override
    protected final void execute() throws PMError {
        HttpClient client = new HttpClient();
        // PMService.publicKey and privateKey are assigned by InitTask only after the device id is
        // verified and stored.
        this.transactions = client.requestList(UrlBuilder.transactionsUrl(), PMService.publicKey, PMService.privateKey,
                null, HttpClient.Method.GET, Transaction.class, true, true);
    }

    @Override
    protected final Runnable createNotifier(Object listener) {
        // A recorded error always wins. Only with no error does a null list lead to the
        // internal-error notifier, and a non-null list, even an empty one, leads to the success
        // notifier.
        if(this.error == null) {
            if(this.transactions == null) {
                // create internal error
                return new ListTransactionsInternalErrorRunnable(this, (PMListTransListener)listener);
            } else {
                return new ListTransactionsSuccessRunnable(this, (PMListTransListener)listener);
            }
        } else {    // clients error
            return new ListTransactionsFailureRunnable(this, (PMListTransListener)listener);
        }
    }

    @Override
    protected final boolean requiresInitialization() {
        return true;
    }

}
