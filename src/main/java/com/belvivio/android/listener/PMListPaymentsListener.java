package com.belvivio.android.listener;

import com.belvivio.android.api.Payment;
import com.belvivio.android.service.PMError;

import java.util.Collection;

/**
 * Listener for list payments action-
 *
 */
public interface PMListPaymentsListener
{
    /**
     * Will be called if the request was successful and has returned with the payments list.
     * 
     * @param list
     *        list of available payments
     */
    void onListPayments(Collection<Payment> list);

    /**
     * Will be called if the request failed and has returned with an error.
     * 
     * @param error
     *        details error information
     */
    void onListPaymentsFailed(PMError error);
}
