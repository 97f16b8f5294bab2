/*
 * Fetches one transaction by id with a GET request and reports the outcome to a
 * PMGetTransListener. execute fills the transaction field. createNotifier then picks one of three
 * runnables from the task's error and transaction fields, so it belongs after execute has finished
 * or failed. Failure passes on the recorded error, NoResult reports an internal error when nothing
 * came back, and Success hands over the transaction.
 */
package com.belvivio.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.listener.PMGetTransListener;
import com.belvivio.android.net.HttpClient;

final class GetTransactionTask extends ServiceTask
{

    public GetTransactionTask(Context context, String transactionId)
    {
        super(context);
        this.transactionId = transactionId;
    }

    @Override
    protected final void execute()
        throws PMError
    {
        // TextUtils.isEmpty treats null and "" alike, so both are rejected as wrong params before
        // an HTTP client is created.
        if (TextUtils.isEmpty(transactionId))
        {
            throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid transactionId");
        } else
        {
            HttpClient httpclient = new HttpClient();
            transaction = httpclient.request(UrlBuilder.transactionUrl(transactionId), PMService.publicKey, PMService.privateKey, null, HttpClient.Method.GET, Transaction.class, true, true);
        }
    }

    @Override
    protected final boolean requiresInitialization()
    {
        return true;
    }

    /**
     * The error is checked first, so a recorded error gives Failure even if a transaction was also
     * set. A null transaction with no error gives NoResult.
     */
    private Runnable buildCallback(PMGetTransListener listener)
    {
        if(error != null)
            return new Failure(this, listener);
        if(transaction == null)
            return new NoResult(this, listener);
        else
            return new Success(this, listener);
    }

    @Override
    protected final Runnable createNotifier(Object listener)
    {
        // The listener is cast without a check, so a listener of any other type throws
        // ClassCastException here.
        return buildCallback((PMGetTransListener)listener);
    }

    /**
     * Package-private so Success can read it. It stays null until a request returns a result.
     */
    Transaction transaction;

    private String transactionId;

    static final class Failure
        implements Runnable
    {

        @Override
        public final void run()
        {
            listener.onGetTransactionFailed(task.error);
        }

        private PMGetTransListener listener;

        private GetTransactionTask task;

        Failure(GetTransactionTask task, PMGetTransListener listener)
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
            // A new error is built because no error was recorded on the task in this case.
            listener.onGetTransactionFailed(new PMError(PMError.Type.INTERNAL, "Internal error #12"));
        }

        private PMGetTransListener listener;

        private GetTransactionTask task;

        NoResult(GetTransactionTask task, PMGetTransListener listener)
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
            listener.onGetTransaction(task.transaction);
        }

        private PMGetTransListener listener;

        private GetTransactionTask task;

        Success(GetTransactionTask task, PMGetTransListener listener)
        {
            this.task = task;
            this.listener = listener;
        }
    }
}
