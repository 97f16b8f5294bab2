package com.belvivio.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.listener.PMConsumeTransListener;
import com.belvivio.android.net.HttpClient;

/**
 * Consumes one transaction by its id through the mobile API and keeps the result for the callback
 * runnables.
 */
final class ConsumeTransactionTask extends ServiceTask {

    /**
     * Package-private so ConsumeSuccessRunnable can read it. It stays null until execute() gets a
     * response.
     */
    Transaction consumedTransaction;
    /**
     * Transactionid to consume.
     */
    private String transactionId;

    /**
     * Constructor for ConsumeTransactionTask.
     * @param context Will be used to get publish the results back to.
     * @param transactionId Transactionid to consume.
     */
    public ConsumeTransactionTask(Context context, String transactionId) {
        super(context);
        this.transactionId = transactionId;
    }

    /**
     * {@inheritDoc}
     * @throws PMError .
     */
    @Override
    protected final void execute() throws PMError {
        // Null and empty ids are both rejected here, before any network request is made.
        if (TextUtils.isEmpty(this.transactionId)) {
            throw new PMError(PMError.Type.WRONG_PARAMS,
                    "Invalid transactionId");
        }
        HttpClient client = new HttpClient();
        // The request authenticates with PMService.publicKey and privateKey, which InitServiceTask
        // sets.
        consumedTransaction = client.request(
                UrlBuilder.consumeTransactionUrl(
                        this.transactionId
                        ),
                PMService.publicKey, PMService.privateKey, null,
                HttpClient.Method.GET, Transaction.class, true, true);
    }

    /**
     * This Task cannot be executed without initialization.
     * @return Returns true to indicate initialization of the service is required.
     */
    @Override
    protected final boolean requiresInitialization() {
        // True because execute() depends on the keys that InitServiceTask publishes.
        return true;
    }

    /**
     * Builds a runnable that reports the result to the listener.
     * @param listener Listener for callbacks. 
     * @return A runnable that reports the result to the listener.
     */
    private Runnable buildRunnable(final PMConsumeTransListener listener) {
        // A recorded error always wins. A run without an error but also without a transaction is
        // still reported as a failure.
        if (this.error == null) {
            if (this.consumedTransaction == null) {
                return new ConsumeErrorRunnable(this, listener);
            } else {
                return new ConsumeSuccessRunnable(this, listener);
            }
        } else {
            return new ConsumeFailedRunnable(this, listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Runnable createNotifier(Object listener) {
        return buildRunnable((PMConsumeTransListener) listener);
    }
}
