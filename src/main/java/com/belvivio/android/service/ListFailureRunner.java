/*
 * Runnable that passes the error stored on the owning list task to the listener's failure callback
 * for a non-consumed preauthorization listing.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMListNotConsPreauthsListener;

final class ListFailureRunner implements Runnable {
	
	private PreauthListTask owner;
	private PMListNotConsPreauthsListener listener;
	
	ListFailureRunner(PreauthListTask owner, PMListNotConsPreauthsListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	public final void run() {
        listener.onListNotConsPreauthsFailed(owner.error);
    }
	
}
