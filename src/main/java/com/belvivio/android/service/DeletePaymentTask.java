/*
 * Background task that deletes a stored payment by id with a DELETE request, using the password to
 * build the request parameters. It keeps the Payment the server returns. createNotifier then
 * reports success, the recorded error, or a fixed internal error when neither a result nor an
 * error exists.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.api.Payment;
import com.belvivio.android.listener.PMPaymentDeletedListener;
import com.belvivio.android.net.HttpClient;

import java.util.Map;

public final class DeletePaymentTask extends ServiceTask {
	private String paymentId;
	Payment payment;
	private String password;

	/**
	 * The id is read at once, so payment must be non-null when the task is built. The returned
	 * Payment is set later by execute.
	 */
	public DeletePaymentTask(Context context, Payment payment, String password) {
		super(context);
		paymentId = payment.getId();
		this.password = password;
	}

	public DeletePaymentTask(Context context, String paymentId, String password) {
		super(context);
		this.paymentId = paymentId;
		this.password = password;
	}

	@Override
	protected void execute() throws PMError {
		// Both checks run before the request, so a missing id or an empty password fails without
		// any network call.
		checkNotNull(paymentId, "payment");
		checkNotEmpty(password, "password");

		Map<String, String> params = UrlBuilder.tokenQueryParams(password);
		HttpClient cli = new HttpClient();
		// The result is assigned directly, so a null response leaves payment null, which leads to
		// the internal-error notifier.
		payment = cli.requestSafeStore(UrlBuilder.paymentUrl(
				paymentId), PMService.publicKey, PMService.privateKey, params,
				HttpClient.Method.DELETE, Payment.class,true,true);
	}

	private Runnable notifierFor(PMPaymentDeletedListener listener) {
		return error == null ? payment != null ? new DeleteSuccessNotifier(this,
				listener)
				: new DeleteInternalErrorNotifier(this, listener)
				: new DeleteErrorNotifier(this, listener);
	}

	@Override
	protected Runnable createNotifier(final Object l) {
		PMPaymentDeletedListener listener =(PMPaymentDeletedListener) l;
		// An error takes precedence over a result. Only error == null together with payment !=
		// null reaches the success notifier.
		return error == null ? payment != null ? new DeleteSuccessNotifier(this,
				listener)
				: new DeleteInternalErrorNotifier(this,
						listener)
				: new DeleteErrorNotifier(this,
						listener);
	}

	@Override
	protected boolean requiresInitialization() {
		return true;
	}



}
