/*
 * Saves a payment on the server by posting its id and a token to the payments URL through
 * requestSafeStore, then reports to a PMPaymentSavedListener. execute stores the parsed Payment in
 * result. createNotifier later chooses Failure, NoResult or Success from the error and result
 * fields. The public final overrides of the check and accessor methods only forward to the
 * superclass.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.api.Payment;
import com.belvivio.android.listener.PMPaymentSavedListener;
import com.belvivio.android.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

public final class SavePaymentTask extends ServiceTask
{

    public SavePaymentTask(Context context, Payment payment, String token)
    {
        super(context);
        this.payment = payment;
        this.token = token;
    }

    @Override
    protected final void execute()
        throws PMError
    {
        super.checkNotNull(payment, "payment");
        super.checkNotEmpty(token, "password");
        Map params = new HashMap();
        // Only the payment's id is sent to the server, not the whole Payment object.
        params.put("id", payment.getId());
        params.put("token", token);
        // The returned Payment is kept in result, apart from the payment that was passed in.
        result = new HttpClient().requestSafeStore(UrlBuilder.paymentsUrl(), PMService.publicKey, PMService.privateKey, params, HttpClient.Method.POST, Payment.class, true, true);
    }


    @Override
    protected final boolean requiresInitialization()
    {
        return true;
    }

    private Runnable buildCallback(PMPaymentSavedListener listener)
    {
        // The error is checked first, so a recorded error gives Failure even when result is also
        // set. A null result with no error gives NoResult.
        if(error != null)
            return new Failure(this, listener);
        if(result == null)
            return new NoResult(this, listener);
        else
            return new Success(this, listener);
    }

    @Override
    protected final Runnable createNotifier(Object listener)
    {
        // The listener is cast without a check, so a listener of any other type throws
        // ClassCastException.
        return buildCallback((PMPaymentSavedListener)listener);
    }

    @Override
    public final void checkNotNull(Object value, String name)
        throws PMError
    {
        super.checkNotNull(value, name);
    }

    @Override
    public final void checkNotEmpty(String value, String name)
        throws PMError
    {
        super.checkNotEmpty(value, name);
    }

    @Override
    public final PMError getError()
    {
        return super.getError();
    }

    @Override
    public final Context getContext()
    {
        return super.getContext();
    }

    /**
     * Package-private so Success can read it. It is null until the request returns a result.
     */
    Payment result;
    private Payment payment;
    private String token;

    static final class Failure implements Runnable {

        @Override
        public final void run()
        {
        	// Reads the error from the task when run, so it reports whatever error the task holds
        	// at that time.
        	listener.onPaymentSavedFailed(task.error);
        }

        Failure(SavePaymentTask task, PMPaymentSavedListener listener) {
        	this.task = task;
        	this.listener = listener;
        }

        private PMPaymentSavedListener listener;
        private SavePaymentTask task;
    }

    /**
     * Runnable notifying the listener of a failure if the result was null
     */
    static final class NoResult implements Runnable {

        @Override
        public final void run()
        {
            listener.onPaymentSavedFailed(new PMError(PMError.Type.INTERNAL, "Internal error #19"));
        }

        /**
         * Constructor
         * @param task the current ServiceTask
         * @param listener the listener to be informed about success or failure of the save operation
         */
        NoResult(SavePaymentTask task, PMPaymentSavedListener listener) {
        	this.listener = listener;
        }

        private PMPaymentSavedListener listener;
        private SavePaymentTask task;
    }

    /**
     * Runnable notifying the listener that a payment was successfully saved
     */
    static final class Success implements Runnable {

        @Override
        public final void run()
        {
        	// Hands over the Payment parsed from the server's response, not the one given to the
        	// task.
        	listener.onPaymentSaved(task.result);
        }

        /**
         * Constructor
         * @param task the current ServiceTask
         * @param listener the listener to be informed about success or failure of the save operation
         */
        Success(SavePaymentTask task, PMPaymentSavedListener listener) {
        	this.task = task;
        	this.listener = listener;
        }

        private PMPaymentSavedListener listener;
        private SavePaymentTask task;

    }
}
