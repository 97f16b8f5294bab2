package com.belvivio.android.listener;

import com.belvivio.android.api.Preauthorization;
import com.belvivio.android.service.PMError;

/**
 * Listener for get preauthorization action.
 *
 */
public interface PMGetPreauthListener
{
    /**
     * Will be called if the request was successful.
     * 
     * @param preauthorization
     *        the requested preauthorization
     */
    void onGetPreauth(Preauthorization preauthorization);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onGetPreauthFailed(PMError error);
}
