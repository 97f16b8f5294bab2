package com.belvivio.android.listener;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.service.PMError;

import java.util.Collection;

/**
 * Listener for list not consumed transactions action.
 *
 */
public interface PMListNotConsTransListener
{
    /**
     * Will be called if the request was successful.
     * 
     * @param list
     *        list of not consumed transactions
     */
    void onListNotConsTransactions(Collection<Transaction> list);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onListNotConsTransactionsFailed(PMError error);
}
