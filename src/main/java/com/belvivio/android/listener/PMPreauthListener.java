package com.belvivio.android.listener;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.service.PMError;

/**
 * Listener for create preauthorization action.
 *
 */
public interface PMPreauthListener
{
    /**
     * Will be called if the request was successful.
     * 
     * @param transaction
     *        the transaction holding the new preauthorization
     */
    void onPreauth(Transaction transaction);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onPreauthFailed(PMError error);
}
