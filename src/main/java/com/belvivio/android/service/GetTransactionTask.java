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
        // Null and empty ids are both rejected before any request, because the id is appended
        // straight to the path.
        if (TextUtils.isEmpty(transactionId))
        {
            throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid transactionId");
        } else
        {
            HttpClient httpclient = new HttpClient();
            String id = transactionId;
            transaction = httpclient.request(UrlBuilder.transactionUrl(id), PMService.publicKey, PMService.privateKey, null, HttpClient.Method.GET, com.belvivio.android.api.Transaction.class, true, true);
            return;
        }
    }

    @Override
    protected final boolean requiresInitialization()
    {
        return true;
    }

    private Runnable buildCallback(PMGetTransListener listener)
    {
        // A recorded error takes precedence. A null transaction without an error still goes to the
        // failure listener through NoResult.
        if(error != null)
            return new GetTransactionTask$Failure(this, listener);
        if(transaction == null)
            return new GetTransactionTask$NoResult(this, listener);
        else
            return new GetTransactionTask$Success(this, listener);
    }

    @Override
    protected final Runnable createNotifier(Object listener)
    {
        return buildCallback((PMGetTransListener)listener);
    }

    Transaction transaction;

    private String transactionId;

}
