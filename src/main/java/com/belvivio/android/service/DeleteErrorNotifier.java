/*
 * Runnable that passes the error recorded on a finished DeletePaymentTask to the listener's
 * failure callback.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMPaymentDeletedListener;

final class DeleteErrorNotifier implements Runnable {
	private PMPaymentDeletedListener listener;
	private DeletePaymentTask task;

	DeleteErrorNotifier(DeletePaymentTask task,
			PMPaymentDeletedListener listener) {
		this.task = task;
		this.listener = listener;
	}

	public void run() {
		listener.onPaymentDeletedFailed(task.error);
	}
}
