/*
 * Preauthorizes a payment by posting its id, a consumable flag and the fields of simple payment
 * params to the preauthorizations URL. The parsed response goes into the inherited transaction
 * field. The request body is built the same way as when a transaction is created; only the URL and
 * the error message differ.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.factory.PMPaymentParams;
import com.belvivio.android.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

final class PreauthorizationTask
    extends PreauthTask
{
    private PMPaymentParams paymentParams;

    private String paymentId;

    private boolean consumable;

    public PreauthorizationTask(Context context, String paymentId, PMPaymentParams paymentParams, boolean consumable)
    {
        super(context);
        this.paymentId = paymentId;
        this.paymentParams = paymentParams;
        this.consumable = consumable;
        errorMessage = "Internal error #18";
    }

    /**
     * Sets no paymentId, so that field stays null for tasks built this way.
     */
    private PreauthorizationTask(Context context, PMPaymentParams paymentParams, boolean consumable)
    {
        super(context);
        this.paymentParams = paymentParams;
        this.consumable = consumable;
        errorMessage = "Internal error #18";
    }

    @Override
    protected final void execute()
        throws PMError
    {
        checkNotNull(paymentParams, "PaymentParams");
        // instanceof is false for null, so a null value that reaches this line is also rejected as
        // wrong params.
        if (!(paymentParams instanceof SimplePaymentParams))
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
            // Added last, so entries keyed "payment" or "consumable" in the params map replace the
            // values put above.
            params.putAll(paramsMap);
            transaction = httpclient.request(UrlBuilder.preauthorizationsUrl(), PMService.publicKey, PMService.privateKey, params, HttpClient.Method.POST, com.belvivio.android.api.Transaction.class, true, true);

        }
    }
}
