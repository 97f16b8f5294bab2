/*
 * Runnable that passes the preauthorization collection held by the owning list task to the
 * listener's success callback.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMListNotConsPreauthsListener;

final class ListSuccessRunner implements Runnable {

	private PreauthListTask owner;
	private PMListNotConsPreauthsListener listener;
	
	ListSuccessRunner(PreauthListTask owner, PMListNotConsPreauthsListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	public final void run() {
        // The collection is read when this runs, not when the runner is built.
        listener.onListNotConsPreauths(owner.preauths);
    }

}
