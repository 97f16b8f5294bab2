package com.belvivio.android.service;

import com.belvivio.android.listener.PMPaymentDeletedListener;

/**
 * Reads task.payment when run, so it passes the task's final result.
 */
final class DeleteSuccessNotifier implements Runnable {
	private PMPaymentDeletedListener listener;
	private DeletePaymentTask task;

	DeleteSuccessNotifier(DeletePaymentTask task,
			PMPaymentDeletedListener listener) {
		this.task = task;
		this.listener = listener;
	}

	public void run() {
		listener.onPaymentDeleted(task.payment);
	}
}
