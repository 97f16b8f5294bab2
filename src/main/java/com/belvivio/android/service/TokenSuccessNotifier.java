package com.belvivio.android.service;

import com.belvivio.android.listener.PMGenerateTokenListener;

/**
 * Passes the generated token to a token listener.
 * 
 */
final class TokenSuccessNotifier implements Runnable {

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
	TokenSuccessNotifier(TokenTask task, PMGenerateTokenListener listener) {
		this.tokenTask = task;
		this.listener = listener;
	}

	/**
	 * Runs callback.
	 */
	public final void run() {
		// The token is read when the callback runs on the main thread. This notifier is posted
		// only for a non-empty token.
		listener.onGenerateToken(tokenTask.token);
	}
}
