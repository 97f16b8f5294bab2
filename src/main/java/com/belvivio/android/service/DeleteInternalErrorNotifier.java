/*
 * Runnable that gives the listener a fixed internal error, used when a delete run ended with
 * neither an error nor a returned payment.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMPaymentDeletedListener;

final class DeleteInternalErrorNotifier implements Runnable {
	private PMPaymentDeletedListener listener;
	private DeletePaymentTask task;

	DeleteInternalErrorNotifier(DeletePaymentTask task,
			PMPaymentDeletedListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.onPaymentDeletedFailed(new PMError(PMError.Type.INTERNAL,
				"Internal error #21"));
	}
}
