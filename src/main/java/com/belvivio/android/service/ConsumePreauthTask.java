/*
 * Background task that consumes a preauthorization by id with one GET request, signed with the
 * service's static key pair, and stores the returned Preauthorization. After the run,
 * createNotifier chooses one of three runnables: success when a result was stored, the task's own
 * error when one was recorded, or a fixed internal error when neither is set.
 */
package com.belvivio.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.belvivio.android.api.Preauthorization;
import com.belvivio.android.listener.PMConsumePreauthListener;
import com.belvivio.android.net.HttpClient;

final class ConsumePreauthTask extends
		ServiceTask {
	private String preauthorizationId;
	Preauthorization preauthorization;

	public ConsumePreauthTask(Context context, String preauthorizationId) {
		super(context);
		this.preauthorizationId = preauthorizationId;
	}

	@Override
	protected void execute() throws PMError {
		// A null or empty id is rejected before any network work, and the PMError goes to the
		// failure notifier.
		if (TextUtils.isEmpty(preauthorizationId)) {
			throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid preauthorizationId");
		}

		HttpClient cli = new HttpClient();
		// The id goes into the URL, and the request carries no body parameters. The keys are read
		// from PMService's static fields when this line runs.
		this.preauthorization = cli
				.request(UrlBuilder.consumePreauthorizationUrl(
						this.preauthorizationId),
						PMService.publicKey, PMService.privateKey, null,
						HttpClient.Method.GET, Preauthorization.class,true,true);
	}

	private Runnable notifierFor(PMConsumePreauthListener listener) {
		return error == null ? this.preauthorization != null ? new ConsumeSuccessNotifier(
				this, listener) : new ConsumeInternalErrorNotifier(
				this, listener) : new ConsumeErrorNotifier(this,
				listener);
	}

	@Override
	protected Runnable createNotifier(Object l) {
		PMConsumePreauthListener listener = (PMConsumePreauthListener) l;
		// The outer test checks the error first, so a recorded error always wins. With no error
		// and a null result, the internal-error notifier is used.
		return error == null ? this.preauthorization != null ? new ConsumeSuccessNotifier(
				this, listener) : new ConsumeInternalErrorNotifier(
				this, listener) : new ConsumeErrorNotifier(this,
				listener);
	}

	@Override
	protected boolean requiresInitialization() {
		return true;
	}


}
