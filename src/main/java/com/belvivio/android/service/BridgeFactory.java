/*
 * Builds flat string maps, keyed by dotted field names such as account.number, from payment method
 * data, payment parameters and service settings, and picks the token endpoint URL for a service
 * mode and bridge type. Every method is static and the class holds no state. Each to...Params
 * method returns a new HashMap, so callers can merge or change the results without affecting one
 * another. The amount passes through formatAmount. Both modeName and getBridgeUrl treat every mode
 * other than LIVE as the test case.
 */
package com.belvivio.android.service;

import android.text.TextUtils;

import com.belvivio.android.factory.PMPaymentParams;

import java.util.HashMap;
import java.util.Map;

final class BridgeFactory {

    private static final String TOKEN_V2_URL = "https://token-v2.belvivio.de/";
    private static final String TEST_TOKEN_URL = "https://test-token.belvivio.de/";
    private static final String TOKEN_V1_URL = "https://token.belvivio.de";

    private static final String TOKEN_V2_URL_DEFAULT = "https://token-v2.belvivio.de/";

    private static final String MODE_CONNECTOR_TEST = "CONNECTOR_TEST";
    private static final String MODE_LIVE = "LIVE";

    private static final String CHANNEL_ID_KEY = "channel.id";
    private static final String TRANSACTION_MODE_KEY = "transaction.mode";
    private static final String JSON_FUNCTION_KEY = "jsonPFunction";

    private static final String ACCOUNT_NUMBER_KEY = "account.number";

    private static final String EXPIRY_MONTH_KEY = "account.expiry.month";
    private static final String EXPIRY_YEAR_KEY = "account.expiry.year";
    private static final String VERIFICATION_KEY = "account.verification";
    private static final String HOLDER_KEY = "account.holder";

    private static final String BANK_KEY = "account.bank";
    private static final String COUNTRY_KEY = "account.country";

    private static final String IBAN_KEY = "account.iban";
    private static final String BIC_KEY = "account.bic";
    private static final String AMOUNT_3D_KEY = "presentation.amount3D";
    private static final String CURRENCY_3D_KEY = "presentation.currency3D";

    /**
     * Copies all four fields without checks, so a null field is stored as a null value in the map.
     */
    public static Map<String, String> toElvParams(ElvPaymentMethod pm) {
        HashMap<String, String> elvParams = new HashMap<String, String>();
        elvParams.put(HOLDER_KEY, pm.holder);
        elvParams.put(ACCOUNT_NUMBER_KEY, pm.number);
        elvParams.put(BANK_KEY, pm.bank);
        elvParams.put(COUNTRY_KEY, pm.country);

        return elvParams;
    }

    public static Map<String, String> toCreditCardParams(CreditCardPaymentMethod data) {
        HashMap<String, String> ccParams = new HashMap<String, String>();
        ccParams.put(ACCOUNT_NUMBER_KEY, data.number);
        ccParams.put(EXPIRY_MONTH_KEY, data.expiryMonth);
        ccParams.put(EXPIRY_YEAR_KEY, data.expiryYear);
        ccParams.put(VERIFICATION_KEY, data.verification);

        // The holder key is left out of the map when holder is null or empty, rather than sent with
        // an empty value.
        if (!TextUtils.isEmpty(data.holder)) {
            ccParams.put(HOLDER_KEY, data.holder);
        }

        return ccParams;
    }

    /**
     * The country is always "DE", whatever the payment method holds; only the holder, IBAN and BIC
     * come from the argument.
     */
    public static Map<String, String> toSepaParams(AccountPaymentMethod pm) {
        HashMap<String, String> sepaParams = new HashMap<String, String>();
        sepaParams.put(HOLDER_KEY, pm.holder);
        sepaParams.put(IBAN_KEY, pm.iban);
        sepaParams.put(BIC_KEY, pm.bic);
        sepaParams.put(COUNTRY_KEY, "DE");
        return sepaParams;
    }

    /**
     * Turns the integer amount into a decimal string through formatAmount and passes the currency
     * through unchanged.
     */
    public static Map<String, String> toPresentationParams(PMPaymentParams parameters) {
        HashMap<String, String> presentationParams = new HashMap<String, String>();
        int amount = parameters.getAmount();
        String amountString = formatAmount(amount);
        presentationParams.put(AMOUNT_3D_KEY, amountString);
        presentationParams.put(CURRENCY_3D_KEY, parameters.getCurrency());
        return presentationParams;
    }

    /**
     * Format integer amount to a string to cents.
     *
     * @param amount amount expressed in cents
     * @return A string representation of the amount i.e. 100 -> 1.00
     */
    static String formatAmount(int amount) {
        String amountString = String.valueOf(amount);

        // Left-padding to at least three digits leaves one digit before the point. For example, 5
        // becomes "005" and then "0.05"; 12345 needs no padding and becomes "123.45".
        while (amountString.length() < 3) {
            amountString = "0" + amountString;
        }
        return new StringBuffer(amountString).insert(amountString.length() - 2, ".")
                .toString();
    }

    public static Map<String, String> toServiceParams(String merchantPublicKey, PMService.ServiceMode mode,
                                                      String jsonPFunction) {
        HashMap<String, String> serviceParams = new HashMap<String, String>();
        // The channel id carries the merchant public key.
        serviceParams.put(CHANNEL_ID_KEY, merchantPublicKey);
        serviceParams.put(TRANSACTION_MODE_KEY, modeName(mode));
        serviceParams.put(JSON_FUNCTION_KEY, jsonPFunction);
        return serviceParams;
    }

    /**
     * Only LIVE maps to "LIVE"; every other mode falls to the default and yields "CONNECTOR_TEST".
     * A null mode makes the enum switch throw NullPointerException.
     */
    private static String modeName(PMService.ServiceMode mode) {
        String name;
        switch (mode) {
            case LIVE:
                name = MODE_LIVE;
                break;
            default:
                name = MODE_CONNECTOR_TEST;
                break;
        }

        return name;
    }

    public enum BridgeType {
        CreditCard, DirectDebit, ELV
    }

    /**
     * Outside LIVE mode the type is never examined and the test URL is always returned. In LIVE
     * mode DirectDebit gets the v1 URL, which has no trailing slash, and CreditCard, ELV and any
     * other type get a v2 URL. A null type in LIVE mode throws NullPointerException at the switch.
     */
    public static String getBridgeUrl(PMService.ServiceMode mode, BridgeType type) {
        String url;

        if (mode == PMService.ServiceMode.LIVE) {
            switch (type) {
                case CreditCard:
                    url = TOKEN_V2_URL;
                    break;
                case DirectDebit:
                    url = TOKEN_V1_URL;
                    break;
                case ELV:
                    url = TOKEN_V2_URL_DEFAULT;
                    break;

                default:
                    url = TOKEN_V2_URL_DEFAULT;
                    break;

            }
        } else {
            url = TEST_TOKEN_URL;
        }

        return url;
    }

}
