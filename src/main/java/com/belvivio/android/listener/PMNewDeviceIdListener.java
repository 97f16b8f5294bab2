package com.belvivio.android.listener;

import com.belvivio.android.service.PMError;

/**
 * Listener for new device id action.
 *
 */
public interface PMNewDeviceIdListener
{
    /**
     * Will be called if the request was successful.
     * 
     * @param deviceId
     *        the new device id
     */
    void onNewDeviceId(String deviceId);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onNewDeviceIdFailed(PMError error);
}
