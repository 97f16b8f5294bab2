/*
 * Creates a transaction on the server by posting a payment id, a consumable flag and the fields of
 * simple payment params to the transactions URL, signed with the service's public and private
 * keys. The parsed response goes into the inherited transaction field.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.factory.PMPaymentParams;
import com.belvivio.android.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

final class CreateTransactionTask
    extends SDKTransactionTask
{
    private PMPaymentParams paymentParams;

    private String paymentId;

    private boolean consumable;

    public CreateTransactionTask(Context context, String paymentId, PMPaymentParams paymentParams,
        boolean consumable)
    {
        super(context);
        this.paymentId = paymentId;
        this.paymentParams = paymentParams;
        this.consumable = consumable;
        // Replaces the inherited error message text when the task is built.
        errorMessage = "Internal error #17";
    }

    @Override
    protected final void execute()
        throws PMError
    {
        checkNotNull(paymentParams, "PaymentParams");
        // Only SimplePaymentParams can be turned into request fields, so null or any other
        // PMPaymentParams subtype is rejected as wrong params before any request is sent.
        if (paymentParams == null || !(paymentParams instanceof SimplePaymentParams))
        {
            throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid PaymentParams");
        } else
        {
            Map paramsMap = ((SimplePaymentParams)paymentParams).toMap();
            checkNotEmpty(paymentId, "paymentId");
            HttpClient httpclient = new HttpClient();
            HashMap params = new HashMap();
            params.put("payment", paymentId);
            params.put("consumable", Boolean.toString(consumable));
            // This map is added last, so an entry keyed "payment" or "consumable" replaces the
            // value put above. For example, a params map holding consumable=false overrides a
            // consumable flag of true.
            params.putAll(paramsMap);
            transaction = httpclient.request(UrlBuilder.transactionsUrl(), PMService.publicKey, PMService.privateKey, params, HttpClient.Method.POST, com.belvivio.android.api.Transaction.class, true, true);
        }
    }
}
