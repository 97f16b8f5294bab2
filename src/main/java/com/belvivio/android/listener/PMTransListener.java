package com.belvivio.android.listener;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.service.PMError;

/**
 * Listener for create transaction action.
 *
 */
public interface PMTransListener
{
    /**
     * Will be called if the request was successful.
     * 
     * @param transaction
     *        the new transaction
     */
    void onTransaction(Transaction transaction);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onTransactionFailed(PMError error);
}
