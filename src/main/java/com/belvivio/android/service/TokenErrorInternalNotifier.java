package com.belvivio.android.service;

import com.belvivio.android.listener.PMGenerateTokenListener;

/**
 * Reports an internal error to a token listener when no token was generated.
 * 
 */
final class TokenErrorInternalNotifier implements Runnable {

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
	TokenErrorInternalNotifier(TokenTask task, PMGenerateTokenListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs callback.
	 */
	public final void run() {
		// Always reports a new INTERNAL error; nothing is read from the task.
		listener.onGenerateTokenFailed(new PMError(PMError.Type.INTERNAL,
				"Internal error #5"));
	}
}
