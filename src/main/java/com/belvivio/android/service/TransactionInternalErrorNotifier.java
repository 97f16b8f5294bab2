/*
 * Reports an INTERNAL PMError carrying the task's errorMessage to onTransactionFailed, for a task
 * that ended without an error but also without a transaction.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMTransListener;

final class TransactionInternalErrorNotifier implements Runnable {

  private SDKTransactionTask owner;

  private PMTransListener listener;

  TransactionInternalErrorNotifier(SDKTransactionTask owner, PMTransListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void run() {
    // errorMessage is read when the notifier runs, not when it is created.
    listener.onTransactionFailed(new PMError(PMError.Type.INTERNAL, owner.errorMessage));
  }

}
