package com.belvivio.android.service;

import com.belvivio.android.listener.PMPaymentSavedListener;

/**
 * Runnable notifying the listener of a failure if the result was null
 */
final class SavePaymentTask$NoResult implements Runnable {

    @Override
    public final void run()
    {
        // The request returned no payment and recorded no error, so a new internal error is
        // created to tell the listener the save failed.
        PMError pmerror = new PMError(PMError.Type.INTERNAL, "Internal error #19");
        listener.onPaymentSavedFailed(pmerror);
    }

    /**
     * Constructor
     * @param task the current ServiceTask
     * @param listener the listener to be informed about success or failure of the save operation
     */
    SavePaymentTask$NoResult(SavePaymentTask task, PMPaymentSavedListener listener) {
    	super();
    	this.listener = listener;
    }

    private PMPaymentSavedListener listener;
    private SavePaymentTask task;
}
