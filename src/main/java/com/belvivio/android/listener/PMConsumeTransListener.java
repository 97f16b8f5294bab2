package com.belvivio.android.listener;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.service.PMError;

/**
 * Listener for consume transaction action.
 *
 */
public interface PMConsumeTransListener
{
    /**
     * Will be called if the request was successful.
     * 
     * @param transaction
     *        the consumed transaction
     */
    void onConsumeTransaction(Transaction transaction);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onConsumeTransactionFailed(PMError error);
}
