package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.factory.PMPaymentMethod;
import com.belvivio.android.factory.PMPaymentParams;
import com.belvivio.android.listener.PMTransListener;
import com.belvivio.android.net.HttpClient;

import java.util.Map;

final class TransactionTask extends ServiceTask {

	private PMPaymentMethod paymentMethod;
	private PMPaymentParams paymentParams;
	private String token;
	private boolean consumable;
	/**
	 * Defaults to WithToken; only the constructor taking a payment method switches the source.
	 */
	private TransactionSource source = TransactionSource.WithToken;

	Transaction transaction;

	public TransactionTask(Context context, String token,
			PMPaymentParams params, boolean consumable) {
		super(context);
		this.token = token;
		this.paymentParams = params;
		this.consumable = consumable;
	}

	public TransactionTask(Context context, PMPaymentMethod method,
			PMPaymentParams params, boolean consumable) {
		super(context);
		source = TransactionSource.WithMethod;
		this.paymentMethod = method;
		this.paymentParams = params;
		this.consumable = consumable;
	}

	@Override
	protected void execute() throws PMError {
		// Null params fail with WRONG_PARAMS. Only PaymentParamsImpl is accepted, because its
		// toMap supplies the payment fields.
		checkNotNull(paymentParams, "PaymentParams");

		if (paymentParams == null
				|| !(paymentParams instanceof PaymentParamsImpl)) {
			throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid PaymentParams");
		}
		Map<String, String> params = ((PaymentParamsImpl) paymentParams)
				.toMap();

		switch (source) {
		case WithMethod:
			checkNotNull(paymentMethod, "PaymentMethod");
			// With a method, the token is generated here on the worker thread before the
			// transaction request.
			token = DefaultTokenGenerator.generateToken(context,
					paymentMethod, paymentParams);
			break;
		case WithToken:
			checkNotEmpty(token, "token");
			break;
		}

		HttpClient httpClient = new HttpClient();
		Map<String, String> requestParams = EndpointUrls.consumableParams(token, consumable);
		// The payment fields are added after token and consumable. Their keys are currency, amount
		// and description, so nothing is overwritten.
		requestParams.putAll(params);
		transaction = httpClient.sendRequest(
				EndpointUrls.transactionsUrl(), PMService.token,
				PMService.deviceId,
				requestParams,
				HttpClient.Method.POST, Transaction.class, true, true);
	}

	@Override
	protected Runnable createCallback(Object listener) {
		PMTransListener transListener = (PMTransListener) listener;

		// An error takes precedence. No error and no transaction is reported as an internal error.
		if (error == null) {
			if (transaction == null) {
				return new TransactionErrorInternalNotifier(this,
						transListener);
			} else {
				return new TransactionSuccessNotifier(this,
						transListener);
			}
		}
		return new TransactionErrorNotifier(this, transListener);
	}

	@Override
	protected boolean canRun() {
		// Always true, so a transaction never runs without an initialized service; otherwise it
		// gets NOT_INIT.
		return true;
	}

	private enum TransactionSource {
		WithToken, WithMethod;
	}
}
