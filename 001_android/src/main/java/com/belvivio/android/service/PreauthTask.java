package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.factory.PMPaymentMethod;
import com.belvivio.android.factory.PMPaymentParams;
import com.belvivio.android.listener.PMPreauthListener;
import com.belvivio.android.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Pre-authorizes a payment by POSTing a token with the payment parameters. The token is either
 * given or generated from a payment method.
 */
final class PreauthTask extends ServiceTask {

    Transaction transaction;
    /**
     * Set by whichever constructor ran, and decides in execute whether token or paymentMethod is
     * required.
     */
    private TokenSource tokenSource;
    private PMPaymentParams paymentParams;
    private String token;
    private boolean consumable;
    private PMPaymentMethod paymentMethod;
    
    /**
     * Creates new instance of transaction pre-authorization task with token. 
     * 
     * @param context the current context
     * @param token the payment token
     * @param params parameters of the operation
     * @param consumable whether the operation is consumable
     */
    public PreauthTask(Context context, String token, PMPaymentParams params, boolean consumable) {
        super(context);
        this.tokenSource = TokenSource.WithToken;
        this.token = token;
        this.paymentParams = params;
        this.consumable = consumable;
    }
    
    /**
     * Creates new instance of transaction pre-authorization task with payment method. 
     * 
     * @param context the current context
     * @param paymentMethod the payment method
     * @param params parameters of the operation
     * @param consumable whether the operation is consumable
     */
    public PreauthTask(Context context, PMPaymentMethod paymentMethod, PMPaymentParams params, boolean consumable) {
        super(context);
        this.tokenSource = TokenSource.WithMethod;
        this.paymentMethod = paymentMethod;
        this.paymentParams = params;
        this.consumable = consumable;
    }

    @Override
    protected final void execute() throws PMError {
        checkNotNull(this.paymentParams, "PaymentParams");
        // Only PaymentParamsImpl offers toMap, so any other PMPaymentParams implementation fails
        // with WRONG_PARAMS.
        if (!(this.paymentParams instanceof PaymentParamsImpl)) {
            throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid PaymentParams");
        }
        Map<String, Object> params = ((PaymentParamsImpl) this.paymentParams).toMap();
        /**
         * Generate the token
         */
        if (this.tokenSource == TokenSource.WithMethod) {
            checkNotNull(this.paymentMethod, "PaymentMethod");
            // The generated token overwrites the token field.
            this.token = DefaultTokenGenerator.generateToken(this.context, this.paymentMethod, this.paymentParams);
        } else {
            checkNotEmpty(this.token, "token");
        }
        
        HttpClient client = new HttpClient();
        Map<String, Object> toSend = new HashMap<String, Object>();
        toSend.put("token", this.token);
        // Sent as the text "true" or "false".
        toSend.put("consumable", Boolean.toString(this.consumable));
        // putAll runs last, so a "token" or "consumable" key in the params map overrides the
        // values set above.
        toSend.putAll(params);
        // Relies on PMService.token and deviceId having been set by a successful InitTask.
        this.transaction = client.request("https://mobile.belvivio.com/preauthorizations", 
                PMService.token, PMService.deviceId, toSend, HttpClient.Method.POST, Transaction.class,
                true, true);
    }
    
    @Override
    protected final Runnable createCallback(Object listener) {
        // A set error goes to the failed callback, and no error with a null transaction goes to
        // internal error #13. Otherwise success gets the transaction.
        if(this.error == null) {
            if(this.transaction == null) {
                // no error, but pre-auth transaction is empty - create internal error
                return new PreauthInternalErrorRunnable(this, (PMPreauthListener) listener);
            } else {
                return new PreauthSuccessRunnable(this, (PMPreauthListener) listener);
            }
        } else {    // clients error
            return new PreauthFailedRunnable(this, (PMPreauthListener) listener);
        }
    }

    @Override
    protected final boolean canRun() {
        return true;
    }
    
    private enum TokenSource {
        WithMethod, WithToken
    }
}
