/*
 * Turns a finished preauthorization task into one listener call. The runners read transaction,
 * errorMessage or the inherited error from this object when they run, so these fields must be set
 * before the notifier executes.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.listener.PMPreauthListener;

/**
 * Base for preauthorization tasks. Subclasses set transaction or error, and createNotifier picks
 * the listener outcome from those two fields.
 */
abstract class PreauthTask extends ServiceTask {

	protected Transaction transaction;
	/**
	 * PreauthInternalErrorRunner shows this message to the listener when there is neither an error
	 * nor a transaction.
	 */
	protected String errorMessage;

	public PreauthTask(Context context) {
		super(context);
	}

	private Runnable selectRunnable(PMPreauthListener listener) {
		if (error == null) {
			if (transaction == null) {
				return new PreauthInternalErrorRunner(this, listener);
			}
			return new PreauthSuccessRunner(this, listener);
		}
		return new PreauthFailureRunner(this, listener);
	}

	@Override
	protected final boolean requiresInitialization() {
		return true;
	}

	@Override
	protected final Runnable createNotifier(Object listener) {
		PMPreauthListener preauthListener = (PMPreauthListener) listener;
		
		// A non-null error always selects the failure runner, even when a transaction was also
		// set.
		if (error == null) {
			if (transaction == null) {
				return new PreauthInternalErrorRunner(this, preauthListener);
			}
			return new PreauthSuccessRunner(this, preauthListener);
		}
		return new PreauthFailureRunner(this, preauthListener);
	}

}
