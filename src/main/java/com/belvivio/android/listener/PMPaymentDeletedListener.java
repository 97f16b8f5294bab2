package com.belvivio.android.listener;

import com.belvivio.android.api.Payment;
import com.belvivio.android.service.PMError;

/**
 * Listener for the remove payment action.
 *
 */
public interface PMPaymentDeletedListener
{
    /**
     * Will be called if the request was successful and has returned with the deleted payment.
     * 
     * @param payment
     *        the deleted Payment.
     */
    void onPaymentDeleted(Payment payment);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onPaymentDeletedFailed(PMError error);
}
