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
        // Fetches the full transaction list with a GET and no parameters, using the public and
        // private keys held by PMService.
        HttpClient httpclient = new HttpClient();
        transactions = httpclient.requestList(UrlBuilder.transactionsUrl(), PMService.publicKey, PMService.privateKey, null, HttpClient.Method.GET, com.belvivio.android.api.Transaction.class, true, true);
    }

    @Override
    protected final boolean requiresInitialization()
    {
        return true;
    }

    private Runnable buildCallback(PMListTransListener listener)
    {
        // A recorded error wins over any result. Otherwise a null list is reported through
        // NoResult rather than as an empty success.
        if(error != null)
            return new TransactionsTask$Failure(this, listener);
        if(transactions == null)
            return new TransactionsTask$NoResult(this, listener);
        else
            return new TransactionsTask$Success(this, listener);
    }

    @Override
    protected final Runnable createNotifier(Object listener)
    {
        return buildCallback((PMListTransListener)listener);
    }

    Collection<Transaction> transactions;
}
