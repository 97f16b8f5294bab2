package com.belvivio.android.service;

import com.belvivio.android.listener.PMTransListener;

/**
 * Reports an internal error to a transaction listener when no transaction was
 * created.
 * 
 */
final class TransactionErrorInternalNotifier implements Runnable {

	private TransactionTask transactionTask;

	private PMTransListener listener;

	/**
	 * Creates the notifier.
	 * 
	 * @param task
	 *            of transaction
	 * @param listener
	 *            listener
	 */
	TransactionErrorInternalNotifier(TransactionTask task,
                PMTransListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs callback.
	 */
	public final void run() {
		// Always reports a new INTERNAL error; nothing is read from the task.
		listener.onTransactionFailed(new PMError(PMError.Type.INTERNAL,
				"Internal error #14"));
	}
}
