/*
 * Tests the Safe Store through PMManager calls on a started and initialized Host. Each test first
 * makes card transactions to get real Payment objects, then saves, lists, checks and deletes them
 * under a password, reading every outcome from the Host by callback name and by how many times
 * that callback has fired so far. The second test sends three wrong passwords to reach the blocked
 * state and shows that a reset clears both the block and the stored payments.
 */
package com.belvivio.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvivio.android.api.Payment;
import com.belvivio.android.api.Transaction;
import com.belvivio.android.factory.PMFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collection;

/**
 * The Safe Store, with the payment of a transaction made before.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeStoreTest {

  /**
   * Makes one card transaction and returns the Payment it created. count must equal the number of
   * onTransaction results this host will have produced, including this one, so a test's second
   * call passes 2.
   */
  private static Payment payment(Host host, int count) throws InterruptedException {
    PMManager.transaction(host.app, PMFactory.genCardPayment("4111111111111111", "Max Holder",
        "12", "2030", "123"), PMFactory.genPaymentParams("Shoes", 1999, "EUR"), false);
    return ((Transaction) host.await("onTransaction", count).value).getPayment();
  }

  @Test
  public void savedPaymentsAreListedAvailableAndDeleted() throws Exception {
    Host host = Host.start();
    host.init();
    // Two separate transactions give two distinct payments, so the list below can expect a size of
    // 2.
    Payment first = payment(host, 1);
    Payment second = payment(host, 2);
    PMManager.savePayment(host.app, first, "secret pw");
    assertEquals(first.getId(), host.<Payment>success("onPaymentSaved").getId());
    // The second save is read as occurrence 2 of onPaymentSaved, so the two saves have to be
    // issued in this order.
    PMManager.savePayment(host.app, second, "secret pw");
    host.await("onPaymentSaved", 2);

    PMManager.listPayments(host.app, "secret pw");
    Collection<Payment> listed = host.success("onListPayments");
    assertEquals(2, listed.size());
    PMManager.arePaymentsAvailable(host.app);
    assertEquals(true, host.success("onPaymentsAvaialable"));

    // Deletion is exercised in both forms, by Payment object and by id string, and together they
    // must leave the list empty.
    PMManager.deletePayment(host.app, first, "secret pw");
    assertEquals(first.getId(), host.<Payment>success("onPaymentDeleted").getId());
    PMManager.deletePayment(host.app, second.getId(), "secret pw");
    assertEquals(second.getId(), ((Payment) host.await("onPaymentDeleted", 2).value).getId());
    PMManager.listPayments(host.app, "secret pw");
    // Count 2 refers to the second onListPayments result in this test; the first was the
    // two-element list.
    assertTrue(((Collection<?>) host.await("onListPayments", 2).value).isEmpty());
  }

  @Test
  public void wrongPasswordsBlockTheStoreUntilReset() throws Exception {
    Host host = Host.start();
    host.init();
    // Saving under the first password is what makes "wrong" an incorrect password below.
    PMManager.savePayment(host.app, payment(host, 1), "secret");
    host.success("onPaymentSaved");

    // The first two wrong attempts report SAFE_STORE_INCORRECT_PASSWORD; the third changes the
    // error to SAFE_STORE_BLOCKED.
    PMManager.listPayments(host.app, "wrong");
    assertEquals(PMError.SafeStoreError.SAFE_STORE_INCORRECT_PASSWORD,
        host.failure("onListPayments").getSafeStoreError());
    PMManager.listPayments(host.app, "wrong");
    host.await("onListPayments", 2);
    PMManager.listPayments(host.app, "wrong");
    PMError third = (PMError) host.await("onListPayments", 3).value;
    assertEquals(PMError.Type.SAFE_STORE, third.getType());
    assertEquals(PMError.SafeStoreError.SAFE_STORE_BLOCKED, third.getSafeStoreError());
    // Once blocked, even the correct password is refused with SAFE_STORE_BLOCKED.
    PMManager.listPayments(host.app, "secret");
    assertEquals(PMError.SafeStoreError.SAFE_STORE_BLOCKED,
        ((PMError) host.await("onListPayments", 4).value).getSafeStoreError());

    // Reset is the only step in this test that lifts the block. Afterwards arePaymentsAvailable
    // reports false because the saved payment is gone as well.
    PMManager.resetPayments(host.app);
    assertEquals(true, host.success("onResetPayments"));
    PMManager.arePaymentsAvailable(host.app);
    assertEquals(false, host.success("onPaymentsAvaialable"));
  }
}
