package com.belvivio.android.listener;

import com.belvivio.android.api.Preauthorization;
import com.belvivio.android.service.PMError;

import java.util.Collection;

/**
 * Listener for list preauthorizations action.
 *
 */
public interface PMListPreauthsListener
{
    /**
     * Will be called if the request was successful.
     * 
     * @param list
     *        list of preauthorizations
     */
    void onListPreauths(Collection<Preauthorization> list);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onListPreauthsFailed(PMError error);
}
