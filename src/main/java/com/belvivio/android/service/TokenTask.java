package com.belvivio.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.belvivio.android.factory.PMPaymentMethod;
import com.belvivio.android.factory.PMPaymentParams;
import com.belvivio.android.listener.PMGenerateTokenListener;
import com.belvivio.android.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends the raw ServiceTask type, so createNotifier receives Object and casts it itself.
 */
abstract class TokenTask extends ServiceTask {
    private static final String CLIENT_FUNCTION = "mobileSDK";

    /**
     * Token received at the end of the task
     */
    String token;

    /**
     * Payment method for which generated token
     */
    private PMPaymentMethod paymentMethod;

    /**
     * Settings and transaction parameters
     */
    private PMPaymentParams paymentParams;

    /**
     * Creates a new task for generating the token.
     *
     * @param context
     *            the context in which it is performed
     * @param method
     *            payment method for which token is generated
     * @param params
     *            settings transaction
     */
    public TokenTask(Context context, PMPaymentMethod method,
                     PMPaymentParams params) {
        super(context);
        this.paymentMethod = method;
        this.paymentParams = params;
    }

    /**
     * Builds the bridge request for the payment method, sends it and keeps
     * the returned token. Invalid input and a bridge answer without "ACK" or
     * without a token are thrown as PMError.
     */
    protected final void execute() throws PMError {
        // A null method fails with WRONG_PARAMS before any request is built.
        checkNotNull(paymentMethod, "PaymentMethod");

        String channelId = getChannelId();
        BridgeFactory.BridgeType bridgeType = null;

		/* Build HTTP parameters for the request to the bridge */
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel.id", channelId);
        String transactionMode;
        // Every mode other than LIVE is sent as CONNECTOR_TEST.
        switch (this.getServiceMode()) {
            case LIVE:
                transactionMode = "LIVE";
                break;
            default:
                transactionMode = "CONNECTOR_TEST";
                break;
        }
        params.put("transaction.mode", transactionMode);
        // The same function name is passed again to requestBridge below.
        params.put("jsonPFunction", CLIENT_FUNCTION);

		/*
		 * Add to HTTP parameters required for each payment method, and
		 * determine the type of bridge
		 */
        if (paymentMethod instanceof ElvPaymentMethod) {
            ElvPaymentMethod method = (ElvPaymentMethod) paymentMethod;
            bridgeType = BridgeFactory.BridgeType.ELV;
            Map<String, String> map = new HashMap<String, String>();
            map.put("account.holder", method.holder);
            map.put("account.number", method.number);
            map.put("account.bank", method.bank);
            map.put("account.country", method.country);
            params.putAll(map);
        } else if (paymentMethod instanceof CreditCardPaymentMethod) {
            CreditCardPaymentMethod method = (CreditCardPaymentMethod) paymentMethod;
            bridgeType = BridgeFactory.BridgeType.CreditCard;
            Map<String, String> map = new HashMap<String, String>();
            map.put("account.number", method.number);
            map.put("account.expiry.month", method.expiryMonth);
            map.put("account.expiry.year", method.expiryYear);
            map.put("account.verification", method.verification);
            // The credit card holder is optional; a null or empty holder is not sent.
            if (!TextUtils.isEmpty(method.holder))
                map.put("account.holder", method.holder);
            params.putAll(map);
        } else if (paymentMethod instanceof AccountPaymentMethod) {
            AccountPaymentMethod method = (AccountPaymentMethod) paymentMethod;
            bridgeType = BridgeFactory.BridgeType.DirectDebit;
            Map<String, String> map = new HashMap<String, String>();
            map.put("account.holder", method.holder);
            map.put("account.iban", method.iban);
            map.put("account.bic", method.bic);
            // The direct debit country is always sent as "DE", whatever the method holds.
            map.put("account.country", "DE");
            params.putAll(map);
        } else {
            throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid PaymentMethod");
        }

        // Payment params are optional. When given, they must be a PaymentParamsImpl, and the
        // amount is formatted by BridgeFactory.formatAmount.
        if (paymentParams != null) {
	        if (paymentParams instanceof PaymentParamsImpl) {
	            final HashMap<String, String> presentationParams = new HashMap<String, String>();
	            presentationParams.put("presentation.amount3D",
	            		BridgeFactory.formatAmount(paymentParams.getAmount()));
	            presentationParams.put("presentation.currency3D", paymentParams.getCurrency());
	            params.putAll(presentationParams);
	        } else {
	            throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid PaymentParams");
	        }
        }

		/* Send the request to the token bridge */
        HttpClient client = new HttpClient();
        String bridgeUrl;
        // LIVE picks the bridge by method type; every other mode uses the test bridge.
        if (this.getServiceMode() == PMService.ServiceMode.LIVE) {
            switch (bridgeType) {
                case CreditCard:
                    bridgeUrl = "https://token-v2.gateway.example/";
                    break;
                case DirectDebit:
                    bridgeUrl = "https://token.gateway.example";
                    break;
                case ELV:
                    bridgeUrl = "https://token-v2.gateway.example/";
                    break;
                default:
                    bridgeUrl = "https://token-v2.gateway.example/";
                    break;
            }
        } else {
            bridgeUrl = "https://test-token.gateway.example/";
        }
        ProcessingMain response = client.requestBridge(bridgeUrl,
                params, HttpClient.Method.GET, CLIENT_FUNCTION);

        String ack;
        // A response without a transaction or processing part surfaces as NullPointerException and
        // becomes a PMError with the mapped code.
        try {
            ack = response.getTransaction().getProcessing().getResult();
        } catch (NullPointerException e) {
            throw new PMError(mapBridgeError(response), response.toString());
        }

        // Any result other than exactly "ACK" (case-sensitive) is a failure.
        if (!"ACK".equals(ack))
            throw new PMError(
                    mapBridgeError(response), response.toString());

        try {
            // Even after ACK, a missing or empty id is a failure.
            token = response.getTransaction().getIdentification().getUniqueId();
            if (TextUtils.isEmpty(token))
                throw new PMError(mapBridgeError(response),
                        response.toString());
        } catch (NullPointerException e) {
            throw new PMError(
                    mapBridgeError(response), response.toString());
        }
    }

    /**
     * Picks the callback for a {@link PMGenerateTokenListener}:
     * <ul>
     * <li>no error and a token - calls
     * {@link PMGenerateTokenListener#onGenerateToken(String)};</li>
     * <li>an error - calls
     * {@link PMGenerateTokenListener#onGenerateTokenFailed(PMError)} with it;</li>
     * <li>no error but no token - calls
     * {@link PMGenerateTokenListener#onGenerateTokenFailed(PMError)} with an
     * internal error.</li>
     * </ul>
     */
    @Override
    protected final Runnable createNotifier(Object listener) {
        // A listener of another type throws ClassCastException here; ServiceTask catches it and
        // skips that listener.
        PMGenerateTokenListener genTokListener = (PMGenerateTokenListener) listener;
        // A stored error takes precedence. With no error and an empty token, an internal error is
        // reported instead.
        if (error == null) {
            if (TextUtils.isEmpty(token))
                return new TokenErrorInternalNotifier(this, genTokListener);
            else
                return new TokenSuccessNotifier(this, genTokListener);
        } else {
            return new TokenErrorNotifier(this, genTokListener);
        }
    }

    /**
     * Returns the generated token.
     *
     * @return the token, or null if none was generated
     */
    public final String getToken() {
        return token;
    }

    /**
     * Method specifies a channel that our service calls the library.
     *
     * @return id channel
     */
    abstract String getChannelId();

    /**
     * Returns the operation mode.
     *
     * @return selected operation mode
     */
    abstract PMService.ServiceMode getServiceMode();

    /**
     * Maps the bridge return code to a BridgeError. Checks run in order and the first match wins.
     * A missing return part or an unlisted code gives UNKNOWN.
     */
    private static PMError.BridgeError mapBridgeError(ProcessingMain main) {
        try {
            String code = main.getTransaction().getProcessing().getReturnData().getCode();

            if (code.equals("100.100.600") || code.equals("100.100.601")) {
                return PMError.BridgeError.CC_INVALID_CVC;
            }

            if (code.equals("100.100.303") || code.equals("100.100.304")) {
                return PMError.BridgeError.CC_INVALID_EXPIRY;
            }

            if (code.equals("100.100.303") || code.equals("100.100.304")) {
                return PMError.BridgeError.CC_INVALID_EXPIRY;
            }

            if (code.equals("100.100.301") || code.equals("100.100.300")) {
                return PMError.BridgeError.CC_INVALID_EXP_YEAR;
            }

            if (code.equals("100.100.201") || code.equals("100.100.200")) {
                return PMError.BridgeError.CC_INVALID_EXP_MONTH;
            }

            if (code.equals("100.100.100") || code.equals("100.100.101")) {
                return PMError.BridgeError.INVALID_NUMBER;
            }

            if (code.equals("100.100.400") || code.equals("100.100.401")
                    || code.equals("100.100.402")) {
                return PMError.BridgeError.INVALID_HOLDER;
            }
        } catch (NullPointerException e) {
            return PMError.BridgeError.UNKNOWN;
        }

        return PMError.BridgeError.UNKNOWN;
    }

    /**
     * Same table as mapBridgeError, applied to a bare code. The code must not be null.
     */
    private static PMError.BridgeError mapErrorCode(String code) {
        if (code.equals("100.100.600") || code.equals("100.100.601")) {
            return PMError.BridgeError.CC_INVALID_CVC;
        }

        if (code.equals("100.100.303") || code.equals("100.100.304")) {
            return PMError.BridgeError.CC_INVALID_EXPIRY;
        }

        if (code.equals("100.100.303") || code.equals("100.100.304")) {
            return PMError.BridgeError.CC_INVALID_EXPIRY;
        }

        if (code.equals("100.100.301") || code.equals("100.100.300")) {
            return PMError.BridgeError.CC_INVALID_EXP_YEAR;
        }

        if (code.equals("100.100.201") || code.equals("100.100.200")) {
            return PMError.BridgeError.CC_INVALID_EXP_MONTH;
        }

        if (code.equals("100.100.100") || code.equals("100.100.101")) {
            return PMError.BridgeError.INVALID_NUMBER;
        }

        if (code.equals("100.100.400") || code.equals("100.100.401")
                || code.equals("100.100.402")) {
            return PMError.BridgeError.INVALID_HOLDER;
        }

        return PMError.BridgeError.UNKNOWN;
    }
}
