package com.belvivio.android.service;

import com.belvivio.android.listener.PMPaymentSavedListener;

/**
 * Runnable notifying the listener that a payment was successfully saved
 */
final class SavePaymentTask$Success implements Runnable {

    @Override
    public final void run()
    {
    	// Hands over the payment returned by the save request. It is chosen only when no error was
    	// recorded and the result is non-null.
    	listener.onPaymentSaved(task.result);
    }

    /**
     * Constructor
     * @param task the current ServiceTask
     * @param listener the listener to be informed about success or failure of the save operation
     */
    SavePaymentTask$Success(SavePaymentTask task, PMPaymentSavedListener listener) {
    	super();
    	this.task = task;
    	this.listener = listener;
    }

    private PMPaymentSavedListener listener;
    private SavePaymentTask task;

}
