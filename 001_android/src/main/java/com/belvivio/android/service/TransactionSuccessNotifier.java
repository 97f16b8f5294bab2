package com.belvivio.android.service;

import com.belvivio.android.listener.PMTransListener;

/**
 * Passes the created transaction to a transaction listener.
 * 
 */
final class TransactionSuccessNotifier implements Runnable {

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
	TransactionSuccessNotifier(TransactionTask task, PMTransListener listener) {
		this.transactionTask = task;
		this.listener = listener;
	}

	/**
	 * Runs callback.
	 */
	public final void run() {
		// The transaction is read when the callback runs. This notifier is posted only when the
		// transaction is non-null.
		listener.onTransaction(transactionTask.transaction);
	}
}
