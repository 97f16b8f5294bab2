/*
 * Background task that fetches the non-consumed preauthorizations with a GET request and then
 * picks one of three runners for the listener. execute stores the collection in preauths, which
 * ListSuccessRunner later reads from this task.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.api.Preauthorization;
import com.belvivio.android.listener.PMListNotConsPreauthsListener;
import com.belvivio.android.net.HttpClient;

import java.util.Collection;

final class PreauthListTask extends ServiceTask {

	Collection<Preauthorization> preauths;

	public PreauthListTask(Context context) {
		super(context);
	}

	@Override
	protected final void execute() throws PMError {
		preauths = new HttpClient().requestList(UrlBuilder.nonConsumedPreauthorizationsUrl(), 
				PMService.publicKey,
				PMService.privateKey,
				null,
				HttpClient.Method.GET,
				Preauthorization.class,
				true,
				true);
	}

	private Runnable selectRunnable(PMListNotConsPreauthsListener listener) {
		// No error and no collection means the request gave nothing usable, so the internal-error
		// runner is chosen. An error set on the task always wins over a collection.
		if (error == null) {
			if (preauths == null) {
				return new ListInternalErrorRunner(this, listener);
			} else {
				return new ListSuccessRunner(this, listener);
			}
		}
		
		return new ListFailureRunner(this, listener);
	}

	@Override
	protected final boolean requiresInitialization() {
		return true;
	}

	@Override
	protected final Runnable createNotifier(Object listener) {
		// A listener of any other type makes this cast throw ClassCastException.
		PMListNotConsPreauthsListener listNCListener = (PMListNotConsPreauthsListener) listener;
		return this.selectRunnable(listNCListener);
	}

}
