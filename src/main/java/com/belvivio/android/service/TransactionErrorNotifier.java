package com.belvivio.android.service;

import com.belvivio.android.listener.PMTransListener;

/**
 * Passes the error of the transaction task to a transaction listener.
 * 
 */
final class TransactionErrorNotifier implements Runnable {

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
	TransactionErrorNotifier(TransactionTask task, PMTransListener listener) {
		this.transactionTask = task;
		this.listener = listener;
	}

	/**
	 * Runs callback.
	 */
	public final void run() {
		// The error is read from the task at run time. This notifier is posted only when the task
		// has an error.
		listener.onTransactionFailed(transactionTask.error);
	}
}
