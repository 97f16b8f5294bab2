/*
 * Runnable that reports a fixed internal error to the listener's failure callback, used when a
 * consume request gave neither an error nor a result.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMConsumePreauthListener;

final class ConsumeInternalErrorNotifier implements Runnable {
	private PMConsumePreauthListener listener;
	private ConsumePreauthTask task;

	ConsumeInternalErrorNotifier(ConsumePreauthTask task,
			PMConsumePreauthListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.onConsumePreauthFailed(new PMError(PMError.Type.INTERNAL,
				"Internal error #4"));
	}
}
