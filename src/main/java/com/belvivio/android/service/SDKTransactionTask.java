/*
 * Shared base for tasks that produce a single Transaction: subclasses implement execute and fill
 * transaction, or errorMessage when they end without one. createNotifier turns the outcome into
 * one of three transaction notifiers: failed when error is set, internal error when transaction is
 * null, success otherwise. requiresInitialization returns true, which makes ServiceTask.run check
 * that the service is running first.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.listener.PMTransListener;

/**
 * Base of the asynchronous transaction tasks
 */
abstract class SDKTransactionTask extends ServiceTask {

  protected Transaction transaction;

  /**
   * Text passed to TransactionInternalErrorNotifier when no error was set but transaction is still
   * null.
   */
  protected String errorMessage;

  /**
   * Constructor of the class, which calls its parent
   * 
   * @param context
   *          Context used to instantiate this task.
   */
  public SDKTransactionTask(Context context) {
    super(context);
  }

  private Runnable notifierFor(PMTransListener listener) {
    if (error == null) {
      if (transaction == null) {
        return new TransactionInternalErrorNotifier(this, listener);
      } else {
        return new TransactionSuccessNotifier(this, listener);
      }
    } else {
      return new TransactionFailedNotifier(this, listener);
    }
  }

  @Override
  protected final boolean requiresInitialization() {
    return true;
  }

  @Override
  protected final Runnable createNotifier(Object listener) {
    PMTransListener transListener = (PMTransListener) listener;
    // Error is checked before transaction, so a task that set both is reported as failed.
    if (error == null) {
      if (transaction == null) {
        return new TransactionInternalErrorNotifier(this, transListener);
      } else {
        return new TransactionSuccessNotifier(this, transListener);
      }
    } else {
      return new TransactionFailedNotifier(this, transListener);
    }
  }

}
