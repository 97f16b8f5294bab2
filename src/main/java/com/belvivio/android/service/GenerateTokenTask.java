/*
 * Builds a parameter map from a payment method and optional payment params, sends it to a bridge
 * endpoint chosen by service mode and method kind, and keeps the unique id of an acknowledged
 * transaction as the token. Subclasses supply the channel id and service mode through the two
 * abstract methods, which execute calls. A missing result, any result other than "ACK" or an empty
 * id ends in a PMError whose bridge error comes from mapBridgeError. createNotifier then picks the
 * runnable: the failure runnable when error is set, the error runnable when the token is empty,
 * and otherwise the success runnable.
 */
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
 * Executes a REST-call to the bridge and returns the generated token.
 * 
 */
abstract class GenerateTokenTask extends ServiceTask {

    /**
     * SDKName. Used as parameter for indication origin of the request in the bridge request.
     */
    private static final String SDK_NAME = "mobileSDK";
    
    /**
     * Payment method data to send to the bridge.
     */
    private PMPaymentMethod paymentMethod;
    
    /**
     * Params for transaction.
     */
    private PMPaymentParams paymentParams;
    
    /**
     * Contains the generated token. Will be set by {@link #execute()}.
     */
    String token;

    /**
     * Creates a new task, initializes it with the given data which will be 
     * sent to the bridge.
     * @param context Will be used to get publish the results back to.
     * @param paymentMethod PMPaymentMethod to parse and send to the bridge.
     * @param paymentParams Optional PaymentParams.
     */
    public GenerateTokenTask(final Context context, 
            final PMPaymentMethod paymentMethod, 
            final PMPaymentParams paymentParams) {
        super(context);
        this.paymentMethod = paymentMethod;
        this.paymentParams = paymentParams;
    }
    
    /**
     * {@inheritDoc}
     * @throws PMError .
     */
    @Override
    protected final void execute() throws PMError {
    	
       // A null payment method would also fail the instanceof chain below and end in "Invalid
       // PaymentMethod"; this check stops it before any map is built.
       checkNotNull(this.paymentMethod, "PaymentMethod");
        
       String channelId = getChannelId();
       
       // getServiceMode is called again when the URL is chosen, so both calls must return the same
       // mode or the transaction mode and the endpoint could disagree.
       PMService.ServiceMode serviceMode = getServiceMode();
        
        Map<String, Object> paymentMethodParams = new HashMap<String, Object>();
        paymentMethodParams.put("channel.id", channelId);
        
        String transactionMode;
        // Only LIVE gives "LIVE"; every other enum value falls to CONNECTOR_TEST. A null mode
        // makes the switch throw NullPointerException.
        switch (serviceMode) {
            case LIVE:
                transactionMode = "LIVE";
                break;
            default:
                transactionMode = "CONNECTOR_TEST";
                break;
        }
        paymentMethodParams.put("transaction.mode", transactionMode);
        // The same SDK_NAME is passed again to requestBridge below.
        paymentMethodParams.put("jsonPFunction", SDK_NAME);

        
        // Every branch that does not throw assigns bridgetype, so it is definitely set when the
        // URL switch reads it.
        BridgeFactory.BridgeType bridgetype;
        // An ElvPaymentMethod is sent as holder, number, bank and country, and it uses the ELV
        // bridge type.
        if (this.paymentMethod instanceof ElvPaymentMethod) {
            ElvPaymentMethod paymentMethodElv = (ElvPaymentMethod) this.paymentMethod;
            Map<String, Object> paramsElv = new HashMap<String, Object>();
            paramsElv.put("account.holder", paymentMethodElv.holder);
            paramsElv.put("account.number", paymentMethodElv.number);
            paramsElv.put("account.bank", paymentMethodElv.bank);
            paramsElv.put("account.country", paymentMethodElv.country);
            // All method branches merge into the same map as the channel and mode entries. A key
            // that is repeated, such as account.number, is overwritten by the method's value.
            paymentMethodParams.putAll(paramsElv);
            bridgetype = BridgeFactory.BridgeType.ELV;
        } else if (this.paymentMethod instanceof CreditCardPaymentMethod) {
            CreditCardPaymentMethod paymentMethodData = (CreditCardPaymentMethod) this.paymentMethod;
            Map<String, Object> paramsCard = new HashMap<String, Object>();
            paramsCard.put("account.number", paymentMethodData.number);
            paramsCard.put("account.expiry.month", paymentMethodData.expiryMonth);
            paramsCard.put("account.expiry.year", paymentMethodData.expiryYear);
            paramsCard.put("account.verification", paymentMethodData.verification);
            // the card holder is optional
            if (!TextUtils.isEmpty(paymentMethodData.holder)) {
                paramsCard.put("account.holder", paymentMethodData.holder);
            }
            paymentMethodParams.putAll(paramsCard);
            bridgetype = BridgeFactory.BridgeType.CreditCard;
        } else if (this.paymentMethod instanceof AccountPaymentMethod) {
            AccountPaymentMethod paymentMethodDD = (AccountPaymentMethod) this.paymentMethod;
            Map<String, Object> paramsDD = new HashMap<String, Object>();
            paramsDD.put("account.holder", paymentMethodDD.holder);
            paramsDD.put("account.iban", paymentMethodDD.iban);
            paramsDD.put("account.bic", paymentMethodDD.bic);
            // The country for this method is always sent as "DE", whatever the payment method
            // object holds.
            paramsDD.put("account.country", "DE");
            paymentMethodParams.putAll(paramsDD);
            bridgetype = BridgeFactory.BridgeType.DirectDebit;
        } else {
            throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid PaymentMethod");
        }

        // Without payment params no presentation fields are sent. Params of any class other than
        // SimplePaymentParams are rejected rather than ignored.
        if (this.paymentParams != null) {
            if (this.paymentParams instanceof SimplePaymentParams) {
                Map<String, String> paramsSimple = new HashMap<String, String>();
                String amount = BridgeFactory.formatAmount(this.paymentParams.getAmount());
                paramsSimple.put("presentation.amount3D", amount);
                paramsSimple.put("presentation.currency3D", this.paymentParams.getCurrency());
                paymentMethodParams.putAll(paramsSimple);
            } else {
                throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid PaymentParams");
            }

        }

        HttpClient httpClient = new HttpClient();
        
        String bridgeUrl;
        // In LIVE mode the endpoint depends on the bridge type, with DirectDebit using its own
        // endpoint. Every non-live mode uses the single test endpoint for all bridge types.
        if(getServiceMode() == PMService.ServiceMode.LIVE) {
            switch (bridgetype) {
                case DirectDebit:
                    bridgeUrl = "https://token.bridge.example";
                    break;
                case CreditCard:
                    bridgeUrl = "https://token-v2.bridge.example/";
                    break;
                case ELV:
                    bridgeUrl = "https://token-v2.bridge.example/";
                    break;
                default:
                    bridgeUrl = "https://token-v2.bridge.example/";
            }
        } else {
            bridgeUrl = "https://test-token.bridge.example/";
        }
        
        ProcessingMain p = httpClient.requestBridge(bridgeUrl, paymentMethodParams, HttpClient.Method.GET, SDK_NAME);
        String result;
        // A null at any step from transaction to processing to result raises NullPointerException,
        // which is turned into a PMError carrying the mapped bridge error and the response's
        // string form.
        try {
            result = p.getTransaction().getProcessing().getResult();
        } catch (NullPointerException ex) {
            throw new PMError(mapBridgeError(p), p.toString());
        }
        // Only the exact string "ACK" counts as success. A null result makes equals return false
        // and goes to the else branch.
        if ("ACK".equals(result)) {
            try {
                this.token = p.getTransaction().getIdentification().getUniqueId();
                // Even an acknowledged response fails when the unique id is empty or missing, so a
                // normal return from execute always leaves a non-empty token.
                if (TextUtils.isEmpty(this.token)) {
                    throw new PMError(mapBridgeError(p), p.toString());
                }
            } catch (NullPointerException ex) {
                throw new PMError(mapBridgeError(p), p.toString());
            }
        } else {
            throw new PMError(mapBridgeError(p), p.toString());
        }
    }

    /**
     * @return The generated token.
     */
    public final String getToken() {
        // Null until execute has completed successfully.
        return this.token;
    }
    
    /**
     * Gets called by {@link #execute} to get the channelId.
     * @return ChannelId to use.
     */
    abstract String getChannelId();
    
    /**
     * Gets called by {@link #execute} to get the service mode.
     * @return ServiceMode to use.
     */
    abstract PMService.ServiceMode getServiceMode();

    /**
     * Maps the bridge return code to a BridgeError. An unlisted code, or a null anywhere on the
     * way to the code, gives UNKNOWN.
     */
    private static PMError.BridgeError mapBridgeError(ProcessingMain p) {
        // Reads the return code from the response and compares it against fixed pairs of codes,
        // and the first matching branch wins. For example "100.100.601" gives CC_INVALID_CVC and
        // "100.100.200" gives CC_INVALID_EXP_MONTH. A null anywhere on the way to the code is
        // caught here and becomes UNKNOWN.
        try {
            String errorcode = p.getTransaction().getProcessing().getReturnData().getCode();
            if (errorcode.equals("100.100.600") || errorcode.equals("100.100.601")) {
                return PMError.BridgeError.CC_INVALID_CVC;
            } else if (errorcode.equals("100.100.303") || errorcode.equals("100.100.304")) {
                return PMError.BridgeError.CC_INVALID_EXPIRY;
            } else if (errorcode.equals("100.100.303") || errorcode.equals("100.100.304")) {
                return PMError.BridgeError.CC_INVALID_EXPIRY;
            } else if (errorcode.equals("100.100.301") || errorcode.equals("100.100.300")) {
                return PMError.BridgeError.CC_INVALID_EXP_YEAR;
            } else if (errorcode.equals("100.100.201") || errorcode.equals("100.100.200")) {
                return PMError.BridgeError.CC_INVALID_EXP_MONTH;
            } else if (errorcode.equals("100.100.100") || errorcode.equals("100.100.101")) {
                return PMError.BridgeError.INVALID_NUMBER;
            } else if (errorcode.equals("100.100.400") || errorcode.equals("100.100.401")
                    || errorcode.equals("100.100.402")) {
                return PMError.BridgeError.INVALID_HOLDER;
            } else {
                return PMError.BridgeError.UNKNOWN;
            }
        } catch (final NullPointerException npe) {
            return PMError.BridgeError.UNKNOWN;
        }
    }

    /**
     * Uses the same code-to-error table as mapBridgeError, but takes the code string directly.
     * Nothing here catches a null code, so a null argument throws NullPointerException from
     * equals.
     */
    private static PMError.BridgeError mapErrorCode(String errorcode) {
        if (errorcode.equals("100.100.600") || errorcode.equals("100.100.601")) {
            return PMError.BridgeError.CC_INVALID_CVC;
        } else if (errorcode.equals("100.100.303") || errorcode.equals("100.100.304")) {
            return PMError.BridgeError.CC_INVALID_EXPIRY;
        } else if (errorcode.equals("100.100.303") || errorcode.equals("100.100.304")) {
            return PMError.BridgeError.CC_INVALID_EXPIRY;
        } else if (errorcode.equals("100.100.301") || errorcode.equals("100.100.300")) {
            return PMError.BridgeError.CC_INVALID_EXP_YEAR;
        } else if (errorcode.equals("100.100.201") || errorcode.equals("100.100.200")) {
            return PMError.BridgeError.CC_INVALID_EXP_MONTH;
        } else if (errorcode.equals("100.100.100") || errorcode.equals("100.100.101")) {
            return PMError.BridgeError.INVALID_NUMBER;
        } else if (errorcode.equals("100.100.400") || errorcode.equals("100.100.401")
                || errorcode.equals("100.100.402")) {
            return PMError.BridgeError.INVALID_HOLDER;
        }
        return PMError.BridgeError.UNKNOWN;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Runnable createNotifier(final Object listener) {
        // The recorded error is checked first, so it decides the outcome even if a token was set.
        // With no error, an empty or null token gives the error runnable instead of passing an
        // empty token to onGenerateToken.
        if (this.error == null) {
            if (TextUtils.isEmpty(this.token)) {
                return new TokenErrorRunnable(this, (PMGenerateTokenListener) listener);
            } else {
                return new TokenSuccessRunnable(this, (PMGenerateTokenListener) listener);
            }
        } else {
            return new TokenFailedRunnable(this, (PMGenerateTokenListener) listener);
        }
    }

}
