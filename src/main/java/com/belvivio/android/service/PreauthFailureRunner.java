/*
 * Runnable that passes the error stored on the owning preauthorization task to the listener's
 * failure callback.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMPreauthListener;

final class PreauthFailureRunner implements Runnable {

	private PreauthTask owner;
	private PMPreauthListener listener;
	
	PreauthFailureRunner(PreauthTask owner, PMPreauthListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	public final void run() {
        listener.onPreauthFailed(owner.error);
    }

}
