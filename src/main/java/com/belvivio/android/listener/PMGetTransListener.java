package com.belvivio.android.listener;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.service.PMError;

/**
 * Listener for get transaction action.
 *
 */
public interface PMGetTransListener
{
    /**
     * Will be called if the request was successful.
     * 
     * @param transaction
     *        the requested transaction
     */
    void onGetTransaction(Transaction transaction);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onGetTransactionFailed(PMError error);
}
