package com.belvivio.android.service;

import com.belvivio.android.listener.PMPaymentSavedListener;

final class SavePaymentTask$Failure implements Runnable {

    @Override
    public final void run()
    {
    	// Forwards the task's recorded error. This runnable is chosen only when that error is
    	// non-null.
    	listener.onPaymentSavedFailed(task.error);
    }

    SavePaymentTask$Failure(SavePaymentTask task, PMPaymentSavedListener listener) {
    	super();
    	this.task = task;
    	this.listener = listener;
    }

    private PMPaymentSavedListener listener;
    private SavePaymentTask task;
}
