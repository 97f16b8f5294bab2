package com.belvivio.android.factory;

import com.belvivio.android.service.CreditCardPaymentMethod;
import com.belvivio.android.service.ElvPaymentMethod;
import com.belvivio.android.service.AccountPaymentMethod;
import com.belvivio.android.service.SimplePaymentParams;

/**
 * Factory methods to manually create complex and composite objects. 
 *
 */
public class PMFactory
{
    /**
     * Private constructor: the class only holds static factory methods and is never instantiated.
     */
    private PMFactory()
    {
    }

    /**
     * Generates credit card object with the provided data.
     * 
     * @param number
     *        the credit cards number
     * @param fullName
     *        the card holders name
     * @param expiryMonth
     *        month of expiration of the card (1-12)
     * @param expiryYear
     *        year of expiration of the card (four digits)
     * @param verification
     *        the CVC/CCV code
     * @return PMPaymentMethod the credit card object
     */
    public static PMPaymentMethod genCardPayment(final String number,
            final String fullName,
            final String expiryMonth,
            final String expiryYear,
            final String verification)
    {
        // Every argument is passed through as given; nothing is checked here.
        return new CreditCardPaymentMethod(fullName, number, expiryMonth, expiryYear, verification);
    }

    /**
     * Generates a debit payment with the provided data.
     * 
     * @param code
     *        the debit cards banking code
     * @param accountNumber
     *        the banking account number
     * @param holderName
     *        the name of the account owner
     * @param country
     *        the 2letter country code (iso 3166-1 alpha-2) of the debit cards country
     * @return PMPaymentMethod the debit cards payment method object
     */
    public static PMPaymentMethod genDirectDebitPayment(final String code,
            final String accountNumber,
            final String holderName,
            final String country)
    {
        // The country code is handed over unchanged. The German variant below builds the same
        // type.
        return new ElvPaymentMethod(holderName, accountNumber, code, country);
    }

    /**
     * Generates a German direct debit payment based on the provided data.<br>
     * The fix "DE" is used as the country code.
     * 
     * @param code
     *        the debit cards banking code
     * @param accountNumber
     *        the banking account number
     * @param holderName
     *        the name of the account owner
     * @return PMPaymentMethod the german domestic payment method
     */
    public static PMPaymentMethod genGermanDirectDebitPayment(final String code,
            final String accountNumber,
            final String holderName)
    {
        // Same as genDirectDebitPayment, with the country fixed to "DE"; callers cannot override
        // it.
        return new ElvPaymentMethod(holderName, accountNumber, code, "DE");
    }

    /**
     * Generates a IBAN/BIC Payment based on the provided data.
     * 
     * @param iban
     *        the banking account number
     * @param bic
     *        the identification of the account owners bank
     * @param accountHolder
     *        the name of the account owner
     * @return PMPaymentMethod the IBAN/BIC payment method
     */
    public static PMPaymentMethod genIbanBicPayment(final String iban,
            final String bic,
            final String accountHolder)
    {
        return new AccountPaymentMethod(accountHolder, iban, bic);
    }

    /**
     * Generates the payment parameters needed for the transactions.
     * 
     * @param description
     *        the payment description
     * @param amount
     *        the amount to be transfered (in cents)
     * @param currency
     *        the 3letter currency code
     * @return PMPaymentParams
     *         transaction params required to create a new transaction for simplified payments
     */
    public static PMPaymentParams genPaymentParams(final String description,
            final int amount,
            final String currency)
    {
        // Zero and negative amounts are rejected before any object is built. The amount is in
        // cents, so 1 means 0.01 of the currency and 1999 means 19.99.
        if ( amount <= 0 )
        {
            // Unchecked, so callers are not forced to catch it. Description and currency are not
            // checked at all.
            throw new RuntimeException("Amount should be >0");
        }

        return new SimplePaymentParams(currency, amount, description);
    }
}
