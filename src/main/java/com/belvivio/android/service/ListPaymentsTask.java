/*
 * Lists the payments stored for a token. On the ServiceTask worker thread, execute rejects an
 * empty token, builds the payments URL with the token as a query parameter, and fetches the list
 * through HttpClient using the service's public and private keys. createNotifier then picks one of
 * three notifiers from the resulting state: an error was set, payments is null, or payments is
 * present. Because requiresInitialization returns true, ServiceTask sets a NOT_INIT error instead
 * of calling execute when the service is not running.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.api.Payment;
import com.belvivio.android.listener.PMListPaymentsListener;
import com.belvivio.android.net.HttpClient;

import java.util.Collection;
import java.util.Map;

/**
 * Asynchronous implementation of listing payments for a token
 */
public final class ListPaymentsTask extends ServiceTask {

  /**
   * Token
   */
  private String token;

  /**
   * Collection of the retrieved payments
   */
  Collection<Payment> payments;

  /**
   * Constructor of the class which assigns the values of the various parameters.
   * 
   * @param context Context used to instantiate this task.
   * @param token  Token
   */
  public ListPaymentsTask(Context context, String token) {
    super(context);
    this.token = token;
  }

  @Override
  protected final boolean requiresInitialization() {
    return true;
  }

  @Override
  protected final void execute() throws PMError {
    // check required parameters
    checkNotEmpty(token, "password");

    String url = UrlBuilder.paymentsUrl();
    Map<String, String> params = UrlBuilder.tokenQueryParams(token);

    // A PMError thrown from execute is stored in error by ServiceTask.run. If the call returns
    // null, payments stays null and is later reported as an internal error.
    payments = new HttpClient().requestSafeStoreList(url, PMService.publicKey, PMService.privateKey,
        params, HttpClient.Method.GET, Payment.class, true, true);
  }

  private Runnable notifierFor(PMListPaymentsListener listener) {
    if (error == null) {
      if (payments == null) {
        return new ListPaymentsInternalErrorNotifier(this, listener);
      } else {
        return new ListPaymentsSuccessNotifier(this, listener);
      }
    } else {
      return new ListPaymentsFailedNotifier(this, listener);
    }
  }

  /**
   * Casts to PMListPaymentsListener. A listener of another type raises ClassCastException, which
   * ServiceTask skips for registered listeners and turns into an internal error for the background
   * listener.
   */
  @Override
  protected final Runnable createNotifier(Object listener) {
    PMListPaymentsListener listListener = (PMListPaymentsListener) listener;
    // Error takes precedence: a task with an error gets the failed notifier even if payments was
    // set.
    if (error == null) {
      if (payments == null) {
        return new ListPaymentsInternalErrorNotifier(this, listListener);
      } else {
        return new ListPaymentsSuccessNotifier(this, listListener);
      }
    } else {
      return new ListPaymentsFailedNotifier(this, listListener);
    }
  }

  @Override
  public final void checkNotNull(Object param, String message) throws PMError {
    super.checkNotNull(param, message);
  }

  @Override
  public final void checkNotEmpty(String value, String message) throws PMError {
    super.checkNotEmpty(value, message);
  }

  @Override
  public final PMError getError() {
    return super.getError();
  }

  @Override
  public final Context getContext() {
    return super.getContext();
  }

}
