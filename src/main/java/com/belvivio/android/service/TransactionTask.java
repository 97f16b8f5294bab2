/*
 * Creates a transaction by POSTing to the transactions URL, using either a token given by the
 * caller or a token first requested for a payment method. The constructor that is called fixes the
 * source, and execute checks the inputs and obtains the token. createParameters then merges the
 * token, the consumable flag and the payment parameters into one request map.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.factory.PMPaymentMethod;
import com.belvivio.android.factory.PMPaymentParams;
import com.belvivio.android.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

final class TransactionTask extends SDKTransactionTask {

	private enum PaymentSource {
		WithMethod,
		WithToken
	}
	
	private PMPaymentMethod paymentMethod;
	private PMPaymentParams paymentParams;
	private boolean consumable;
	private String token;
	/**
	 * WithToken is the default, so only the payment-method constructor switches the source.
	 */
	private PaymentSource source = PaymentSource.WithToken;

	public TransactionTask(Context context, String token, PMPaymentParams paymentParams, boolean consumable) {
		super(context);
		this.token = token;
		this.paymentParams = paymentParams;
		this.consumable = consumable;
		this.errorMessage = "Internal error #14";
	}
	
	public TransactionTask(Context context, PMPaymentMethod method, PMPaymentParams paymentParams, boolean consumable) {
		super(context);
		this.source = PaymentSource.WithMethod;
		this.paymentMethod = method;
		this.paymentParams = paymentParams;
		this.consumable = consumable;
		this.errorMessage = "Internal error #14";
	}
	
	@Override
	protected final void execute() throws PMError {
		checkNotNull(paymentParams, "PaymentParams");
		Map<String,String> paramMap;
		// Only SimplePaymentParams can be turned into a map. Any other implementation is rejected
		// with WRONG_PARAMS before a token is requested.
		if (paymentParams != null && paymentParams instanceof SimplePaymentParams) {
			paramMap = ((SimplePaymentParams) paymentParams).toMap();
		}
		else {
			throw new PMError (PMError.Type.WRONG_PARAMS, "Invalid PaymentParams");
		}
		if (source == PaymentSource.WithMethod) {
			checkNotNull(paymentMethod, "PaymentMethod");
			// The requested token fills the field, which is null in this mode, before the
			// transaction request is built.
			token = PaymentTokenTask.requestToken(getContext(), paymentMethod, paymentParams);
		}
		else {
			checkNotEmpty(token, "token");
		}
		
		transaction = new HttpClient().request(
				UrlBuilder.transactionsUrl(), 
				PMService.publicKey,
				PMService.privateKey,
				createParameters(paramMap),
				HttpClient.Method.POST,
				Transaction.class,
				true,
				true);
	}

	private Map<String,String> createParameters(Map<String,String>params) {
		Map<String,String> result = new HashMap<String,String>();
		// The params are added last, so a params entry named token or consumable overrides these
		// values. A consumable of true is sent as the string true.
		result.put("token",token);
		result.put("consumable",Boolean.toString(consumable));
		result.putAll(params);
		return result;
	}

}
