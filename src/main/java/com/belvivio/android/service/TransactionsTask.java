/*
 * Fetches the transaction list with a GET request to the transactions URL, the same URL
 * CreateTransactionTask posts to, and reports the collection to a PMListTransListener. execute
 * fills transactions. createNotifier then picks Failure, NoResult or Success by whether an error
 * was recorded and whether the collection is null, so it belongs after execute.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.listener.PMListTransListener;
import com.belvivio.android.net.HttpClient;

import java.util.Collection;

final class TransactionsTask
    extends ServiceTask
{

    public TransactionsTask(Context context)
    {
        super(context);
    }

    @Override
    protected final void execute()
        throws PMError
    {
        HttpClient httpclient = new HttpClient();
        // requestList parses the response into a collection of Transaction rather than a single
        // object. No params are passed, so the GET carries none.
        transactions = httpclient.requestList(UrlBuilder.transactionsUrl(), PMService.publicKey, PMService.privateKey, null, HttpClient.Method.GET, Transaction.class, true, true);
    }

    @Override
    protected final boolean requiresInitialization()
    {
        return true;
    }

    private Runnable buildCallback(PMListTransListener listener)
    {
        // The error is checked first, so a recorded error gives Failure even if a collection was
        // also set.
        if(error != null)
            return new Failure(this, listener);
        if(transactions == null)
            return new NoResult(this, listener);
        else
            return new Success(this, listener);
    }

    @Override
    protected final Runnable createNotifier(Object listener)
    {
        // The listener is cast without a check, so a listener of any other type throws
        // ClassCastException.
        return buildCallback((PMListTransListener)listener);
    }

    /**
     * Package-private so Success can read it. It stays null until the request returns.
     */
    Collection<Transaction> transactions;

    static final class Failure
        implements Runnable
    {

        @Override
        public final void run()
        {
            // Reads the task's error at run time rather than storing a copy when built.
            listener.onListTransactionsFailed(task.error);
        }

        private PMListTransListener listener;

        private TransactionsTask task;

        Failure(TransactionsTask task, PMListTransListener listener)
        {
            this.task = task;
            this.listener = listener;
        }
    }

    static final class NoResult
        implements Runnable
    {

        @Override
        public final void run()
        {
            // No error was recorded but no list came back, so a fresh internal error is reported
            // instead.
            listener.onListTransactionsFailed(new PMError(PMError.Type.INTERNAL, "Internal error #11"));
        }

        private PMListTransListener listener;

        NoResult(TransactionsTask task, PMListTransListener listener)
        {
            this.listener = listener;
        }
    }

    static final class Success
        implements Runnable
    {

        @Override
        public final void run()
        {
            // Passes on the fetched list, which may be empty. This runnable is chosen only when no
            // error was recorded and the list is non-null.
            listener.onListTransactions(task.transactions);
        }

        private PMListTransListener listener;

        private TransactionsTask task;

        Success(TransactionsTask task, PMListTransListener listener)
        {
            this.task = task;
            this.listener = listener;
        }
    }
}
