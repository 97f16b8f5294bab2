/*
 * Background task that creates a preauthorization, either from a ready token or from a payment
 * method exchanged for a token first. It turns the payment params into a map, adds the token and
 * the consumable flag, and POSTs them with the service's static keys. The resulting Transaction is
 * stored in the inherited transaction field for the parent class to report.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.factory.PMPaymentMethod;
import com.belvivio.android.factory.PMPaymentParams;
import com.belvivio.android.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

final class CreatePreauthorizationTask extends PreauthTask {
	private static enum PaymentSource {
		WithMethod, WithToken
	}

	private PaymentSource source;
	private String token;
	private PMPaymentMethod method;
	private PMPaymentParams params;
	private boolean consumable;

	public CreatePreauthorizationTask(Context context, String token,
			PMPaymentParams params, boolean consumable) {
		super(context);
		this.source = PaymentSource.WithToken;

		this.errorMessage = "Internal error #13";
		this.token = token;
		this.params = params;
		this.consumable = consumable;
	}

	public CreatePreauthorizationTask(Context context, PMPaymentMethod method,
			PMPaymentParams params, boolean consumable) {
		super(context);
		this.source = PaymentSource.WithMethod;
		this.errorMessage = "Internal error #13";
		this.method = method;
		this.params = params;
		this.consumable = consumable;
	}

	@Override
	protected void execute() throws PMError {
		checkNotNull(params, "PaymentParams");
		Map<String, String> pParams;
		// Only SimplePaymentParams can be turned into request fields, and any other implementation
		// is rejected as wrong params.
		if (params instanceof SimplePaymentParams) {
			pParams = ((SimplePaymentParams) params).toMap();
		} else {
			throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid PaymentParams");
		}
		if (source == PaymentSource.WithMethod) {
			checkNotNull(method, "PaymentMethod");
			// For the method path, a token is fetched first with PaymentTokenTask.requestToken, so
			// this task makes two requests in order.
			token = PaymentTokenTask.requestToken(getContext(), method, params);
		} else {
			checkNotEmpty(token, "token");
		}
		HttpClient cli = new HttpClient();
		// This local map hides the params field, and from here on params means the request body.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("consumable", Boolean.toString(this.consumable));
		// putAll runs last, so any payment param named token or consumable overwrites the values
		// set just above.
		params.putAll(pParams);
		this.transaction = cli.request(
				UrlBuilder.preauthorizationsUrl(),
				PMService.publicKey, PMService.privateKey, params, HttpClient.Method.POST,
				Transaction.class,true,true);

	}

}
