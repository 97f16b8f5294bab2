package com.belvivio.android.listener;

import com.belvivio.android.api.Preauthorization;
import com.belvivio.android.service.PMError;

import java.util.Collection;

/**
 * Listener for list not consumed preauthorizations action.
 *
 */
public interface PMListNotConsPreauthsListener
{
    /**
     * Will be called if the request was successful.
     * 
     * @param list
     *        list of not consumed preauthorizations
     */
    void onListNotConsPreauths(Collection<Preauthorization> list);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onListNotConsPreauthsFailed(PMError error);
}
