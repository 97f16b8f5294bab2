/*
 * Passes the owning task's error to the listener's onListPaymentsFailed when run. ListPaymentsTask
 * creates it when the task recorded an error, and ServiceTask posts it to the main thread or runs
 * it under the background listener lock.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMListPaymentsListener;

final class ListPaymentsFailedNotifier implements Runnable {

  private ListPaymentsTask owner;

  private PMListPaymentsListener listener;

  ListPaymentsFailedNotifier(ListPaymentsTask owner, PMListPaymentsListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.onListPaymentsFailed(owner.getError());
  }

}
