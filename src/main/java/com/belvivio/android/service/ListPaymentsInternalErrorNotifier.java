/*
 * Reports a new INTERNAL PMError to onListPaymentsFailed. ListPaymentsTask picks this notifier
 * when execute ended without an error yet left payments null.
 */
package com.belvivio.android.service;

import com.belvivio.android.listener.PMListPaymentsListener;

final class ListPaymentsInternalErrorNotifier implements Runnable {

  private ListPaymentsTask owner;

  private PMListPaymentsListener listener;

  ListPaymentsInternalErrorNotifier(ListPaymentsTask owner, PMListPaymentsListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.onListPaymentsFailed(new PMError(PMError.Type.INTERNAL, "Internal error #20"));
  }

}
