package com.belvivio.android.service;

import com.belvivio.android.listener.PMGenerateTokenListener;

/**
 * Passes the error of the token task to a token listener.
 * 
 */
final class TokenErrorNotifier implements Runnable {

	private TokenTask tokenTask;

	private PMGenerateTokenListener listener;

	/**
	 * Creates the notifier.
	 * 
	 * @param task
	 *            of generating tokens
	 * @param listener
	 *            listener
	 */
	TokenErrorNotifier(TokenTask task, PMGenerateTokenListener listener) {
		this.tokenTask = task;
		this.listener = listener;
	}

	/**
	 * Runs callback.
	 */
	public final void run() {
		// The error is read from the task at run time. This notifier is posted only when the task
		// has an error.
		listener.onGenerateTokenFailed(tokenTask.error);
	}
}
