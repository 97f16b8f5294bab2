package com.belvivio.android.listener;

import com.belvivio.android.service.PMError;

/**
 * Listener for initialization.
 *
 */
public interface PMInitListener
{
    /**
     * Will be called if the request was successful.
     * 
     * @param deviceId
     *        the device id the library runs with
     */
    void onInit(String deviceId);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onInitFailed(PMError error);
}
