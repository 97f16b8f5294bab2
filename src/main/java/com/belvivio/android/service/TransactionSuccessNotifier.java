/*
 * Delivers the owning task's transaction to onTransaction. SDKTransactionTask creates it only when
 * no error was recorded and transaction is non-null.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMTransListener;

final class TransactionSuccessNotifier implements Runnable {

  private SDKTransactionTask owner;

  private PMTransListener listener;

  TransactionSuccessNotifier(SDKTransactionTask owner, PMTransListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.onTransaction(owner.transaction);
  }

}
