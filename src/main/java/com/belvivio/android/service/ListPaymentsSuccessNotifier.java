/*
 * Hands the task's payments collection to onListPayments. It is created only when the task has no
 * error and payments is non-null, so the listener receives a non-null collection.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMListPaymentsListener;

final class ListPaymentsSuccessNotifier implements Runnable {

  private ListPaymentsTask owner;

  private PMListPaymentsListener listener;

  ListPaymentsSuccessNotifier(ListPaymentsTask owner, PMListPaymentsListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.onListPayments(owner.payments);
  }

}
