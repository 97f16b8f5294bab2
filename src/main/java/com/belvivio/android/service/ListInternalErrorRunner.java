/*
 * Runnable that reports a failed listing with a fixed internal error; it is used when the list
 * task finished without an error but produced no collection.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMListNotConsPreauthsListener;

final class ListInternalErrorRunner implements Runnable {

	private PreauthListTask owner;
	private PMListNotConsPreauthsListener listener;
	
	ListInternalErrorRunner(PreauthListTask owner, PMListNotConsPreauthsListener listener) {
		this.listener = listener;
	}
	
	public final void run() {
		listener.onListNotConsPreauthsFailed(new PMError(PMError.Type.INTERNAL, "Internal error #7"));
	}

}
