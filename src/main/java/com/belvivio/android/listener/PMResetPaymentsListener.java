package com.belvivio.android.listener;

import com.belvivio.android.service.PMError;

/**
 * Listener for the reset payments action.
 *
 */
public interface PMResetPaymentsListener
{
    /**
     * Will be called if the request was successful and has returned with success of the deletion.
     * 
     * @param success
     *        true if paymnets successfully deleted
     */
    void onResetPayments(boolean success);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onResetPaymentsFailed(PMError error);
}
