package com.belvivio.android.listener;

import com.belvivio.android.api.Preauthorization;
import com.belvivio.android.service.PMError;

/**
 * Listener for consume preauthorization action.
 *
 */
public interface PMConsumePreauthListener
{
    /**
     * Will be called if the request was successful.
     * 
     * @param preauthorization
     *        the consumed preauthorization
     */
    void onConsumePreauth(Preauthorization preauthorization);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onConsumePreauthFailed(PMError error);
}
