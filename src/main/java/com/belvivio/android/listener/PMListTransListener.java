package com.belvivio.android.listener;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.service.PMError;

import java.util.Collection;

/**
 * Listener for list transactions action.
 *
 */
public interface PMListTransListener
{
    /**
     * Will be called if the request was successful.
     * 
     * @param list
     *        list of transactions
     */
    void onListTransactions(Collection<Transaction> list);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onListTransactionsFailed(PMError error);
}
