/*
 * Runnable that reports the error stored on a finished ConsumePreauthTask to the listener's
 * failure callback.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMConsumePreauthListener;

final class ConsumeErrorNotifier implements Runnable {
	private PMConsumePreauthListener listener;
	private ConsumePreauthTask task;

	ConsumeErrorNotifier(ConsumePreauthTask task,
			PMConsumePreauthListener listener) {
		this.task = task;
		this.listener = listener;
	}

	public void run() {
		listener.onConsumePreauthFailed(task.error);
	}
}
