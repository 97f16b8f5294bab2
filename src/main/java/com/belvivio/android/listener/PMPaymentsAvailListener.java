package com.belvivio.android.listener;

import com.belvivio.android.service.PMError;

/**
 * Listener for has Payments action.
 *
 */
public interface PMPaymentsAvailListener
{
    /**
     * Will be called if the request was successful and has returned with the availability status of
     * Payments for the current device.
     * 
     * @param avail
     *        true => payments for this device are available, false othewise
     */
    void onPaymentsAvaialable(boolean avail);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onPaymentsAvaialableFailed(PMError error);
}
