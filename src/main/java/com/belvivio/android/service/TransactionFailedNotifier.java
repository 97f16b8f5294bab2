/*
 * Forwards the owning transaction task's stored PMError to onTransactionFailed. SDKTransactionTask
 * creates it whenever that error is non-null.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMTransListener;

final class TransactionFailedNotifier implements Runnable {

  private SDKTransactionTask owner;

  private PMTransListener listener;

  TransactionFailedNotifier(SDKTransactionTask owner, PMTransListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.onTransactionFailed(owner.getError());
  }

}
