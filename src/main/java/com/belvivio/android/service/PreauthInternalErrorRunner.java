/*
 * Runnable that reports an internal failure to the preauthorization listener, with the message the
 * owning task holds in errorMessage.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMPreauthListener;

final class PreauthInternalErrorRunner implements Runnable {

	private PreauthTask owner;
	private PMPreauthListener listener;
	
	PreauthInternalErrorRunner(PreauthTask owner, PMPreauthListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	public final void run() {
		listener.onPreauthFailed(new PMError(PMError.Type.INTERNAL, owner.errorMessage));
	}

}
