package com.belvivio.android.listener;

import com.belvivio.android.api.Payment;
import com.belvivio.android.service.PMError;

/**
 * Listener for the save payment action.
 *
 */
public interface PMPaymentSavedListener
{
    /**
     * Will be called if the request was successful and has returned with the saved payment.
     * 
     * @param payment
     *        the stored Payment.
     */
    void onPaymentSaved(Payment payment);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onPaymentSavedFailed(PMError error);
}
