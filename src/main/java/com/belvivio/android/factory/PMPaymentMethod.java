package com.belvivio.android.factory;

/**
 * Payment method data (credit card, direct debit, IBAN/BIC) created by {@link PMFactory} and
 * turned into a token by the SDK.
 *
 */
public interface PMPaymentMethod
{
}
