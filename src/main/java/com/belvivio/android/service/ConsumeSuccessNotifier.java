/*
 * Runnable that passes the Preauthorization stored by a ConsumePreauthTask to the listener's
 * success callback.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMConsumePreauthListener;

final class ConsumeSuccessNotifier implements Runnable {
	private PMConsumePreauthListener listener;
	private ConsumePreauthTask task;

	ConsumeSuccessNotifier(ConsumePreauthTask task,
			PMConsumePreauthListener listener) {
		this.task = task;
		this.listener = listener;
	}

	public void run() {
		listener.onConsumePreauth(task.preauthorization);
	}
}
