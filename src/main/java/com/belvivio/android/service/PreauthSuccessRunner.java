/*
 * Runnable that passes the owning preauthorization task's transaction to the listener's success
 * callback.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMPreauthListener;

final class PreauthSuccessRunner implements Runnable {

	private PreauthTask owner;
	private PMPreauthListener listener;
	
	PreauthSuccessRunner(PreauthTask owner, PMPreauthListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	public final void run() {
        // This runner is chosen only when the owner's error is null and its transaction is not
        // null.
        listener.onPreauth(owner.transaction);
    }

}
