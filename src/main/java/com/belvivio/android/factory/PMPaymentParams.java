package com.belvivio.android.factory;

import android.os.Parcelable;

import java.util.Map;

/**
 * Parameters of a payment (amount, currency, description) created by {@link PMFactory}.
 *
 */
public interface PMPaymentParams extends Parcelable
{
    /**
     * @return the 3letter currency code
     */
    String getCurrency();

    /**
     * @return the amount in cents
     */
    int getAmount();

    /**
     * @return the payment description
     */
    String getDescription();

    /**
     * @return the parameters as they are sent to the API
     */
    Map<String, String> toMap();
}
