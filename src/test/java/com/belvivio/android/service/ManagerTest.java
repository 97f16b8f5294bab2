/*
 * Covers checks that settle without a server reply: the init gate, argument checks, the version
 * string and payment-param validation.
 */
package com.belvivio.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belvivio.android.factory.PMFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs that need no server: the init gate, argument checks, version and payment params.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

  @Test
  public void callBeforeInitFailsWithNotInitOnMainThread() throws Exception {
    Host host = Host.start();
    // Host.start left PMService.running false, so checkInitialized records NOT_INIT and the
    // failure reaches the listener through the main handler, hence onMainThread.
    PMManager.listTransactions(host.app);
    Host.Call call = host.await("onListTransactions");
    assertEquals("onListTransactionsFailed", call.method);
    assertEquals(PMError.Type.NOT_INIT, ((PMError) call.value).getType());
    assertTrue(call.onMainThread);
  }

  @Test
  public void nullArgumentsFailOnCallersThread() throws Exception {
    Host host = Host.start();
    // These calls throw IllegalArgumentException directly on the test thread.
    try {
      PMManager.getTransaction(host.app, null);
      fail();
    } catch (IllegalArgumentException expected) {
      assertTrue(expected.getMessage().startsWith("transactionId"));
    }
    try {
      PMManager.init(null, PMService.ServiceMode.TEST, Host.MERCHANT, null, null);
      fail();
    } catch (IllegalArgumentException expected) {
      assertEquals("Context cannot be null", expected.getMessage());
    }
  }

  @Test
  public void versionIs120() {
    assertEquals("1.2.0", PMManager.getVersion());
  }

  @Test
  public void paymentParamsRejectNonPositiveAmount() {
    // Amount 0 is rejected with this message, while 1 is accepted and keeps the currency and
    // description.
    try {
      PMFactory.genPaymentParams("Shoes", 0, "EUR");
      fail();
    } catch (RuntimeException expected) {
      assertEquals("Amount should be >0", expected.getMessage());
    }
    assertEquals("EUR", PMFactory.genPaymentParams("Shoes", 1, "EUR").getCurrency());
    assertEquals("Shoes", PMFactory.genPaymentParams("Shoes", 1, "EUR").getDescription());
  }
}
