/*
 * Tests the PMManager transaction and preauthorization calls: paying with a fresh token, a payment
 * method, a payment id or a Payment object, then listing, fetching and consuming the results, and
 * copying the model classes through a Parcel. Each test starts a Host, usually initializes it, and
 * reads results by callback name. When a callback fires more than once in a test, its results are
 * read by occurrence count. The helpers build the card method, generate tokens, map results to ids
 * and round-trip a Parcelable.
 */
package com.belvivio.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvivio.android.api.Client;
import com.belvivio.android.api.Offer;
import com.belvivio.android.api.Payment;
import com.belvivio.android.api.Preauthorization;
import com.belvivio.android.api.Refund;
import com.belvivio.android.api.Subscription;
import com.belvivio.android.api.Transaction;
import com.belvivio.android.factory.PMFactory;
import com.belvivio.android.factory.PMPaymentMethod;
import com.belvivio.android.factory.PMPaymentParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Jobs 6 to 12 and 18: transactions and preauthorizations against the stand-in, and Parcel round
 * trips of the results.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest {

  /**
   * Shared by every test: amount 1999 in EUR, which results report as the string "1999".
   */
  private static final PMPaymentParams PARAMS = PMFactory.genPaymentParams("Shoes", 1999, "EUR");

  /**
   * Builds a new method on each call. Each transaction made from it gets a new payment id, as
   * transactionWithTokenOrMethod asserts.
   */
  private static PMPaymentMethod card() {
    return PMFactory.genCardPayment("5555555555554444", "Max Holder", "12", "2030", "123");
  }

  /**
   * Generates a token for card(). count is the onGenerateToken occurrence this token belongs to
   * within the test.
   */
  private static String token(Host host, int count) throws InterruptedException {
    PMManager.generateToken(host.app, card());
    return (String) host.await("onGenerateToken", count).value;
  }

  /**
   * Maps results to ids in iteration order. Any element that is not a Transaction is cast to
   * Preauthorization, so other element types throw ClassCastException.
   */
  private static List<String> ids(Collection<?> items) {
    List<String> ids = new ArrayList<>();
    for (Object item : items) {
      ids.add(item instanceof Transaction ? ((Transaction) item).getId()
          : ((Preauthorization) item).getId());
    }
    return ids;
  }

  @Test
  public void transactionWithTokenOrMethod() throws Exception {
    Host host = Host.start();
    host.init();
    PMManager.transaction(host.app, token(host, 1), PARAMS, false);
    // Amount comes back as the string "1999" with no decimal point, and the payment carries the
    // card's last four digits and expiry month.
    Transaction t = host.success("onTransaction");
    assertEquals("1999", t.getAmount());
    assertEquals("EUR", t.getCurrency());
    assertEquals("Shoes", t.getDescription());
    assertEquals("4444", t.getPayment().getLast4());
    assertEquals(12, t.getPayment().getExpireMonth());

    // Paying with a method makes two requests, a token request to the bridge followed by the
    // transaction post. The last two request log entries check that order.
    PMManager.transaction(host.app, card(), PARAMS, false);
    Transaction byMethod = (Transaction) host.await("onTransaction", 2).value;
    assertNotEquals(t.getPayment().getId(), byMethod.getPayment().getId());
    List<String> requests = host.standIn.requests();
    assertEquals("POST mobile.gateway.example /transactions", requests.get(requests.size() - 1));
    assertEquals("GET test-token.bridge.example /", requests.get(requests.size() - 2));

    // An unknown token is turned down by the API, not the bridge, so the error type is API.
    PMManager.transaction(host.app, "tok_unknown", PARAMS, false);
    PMError error = (PMError) host.await("onTransaction", 3).value;
    assertEquals(PMError.Type.API, error.getType());
  }

  @Test
  public void transactionWithPaymentIdOrPayment() throws Exception {
    Host host = Host.start();
    host.init();
    PMManager.transaction(host.app, card(), PARAMS, false);
    Payment payment = host.<Transaction>success("onTransaction").getPayment();

    // Reusing a payment by id and by object both charge that same payment; the object call also
    // changes amount and currency.
    PMManager.transactionWithPayment(host.app, payment.getId(), PARAMS, false);
    assertEquals(payment.getId(), ((Transaction) host.await("onTransaction", 2).value)
        .getPayment().getId());
    PMManager.transactionWithPayment(host.app, payment, PMFactory.genPaymentParams("Hat", 500,
        "USD"), false);
    Transaction t = (Transaction) host.await("onTransaction", 3).value;
    assertEquals(payment.getId(), t.getPayment().getId());
    assertEquals("500", t.getAmount());
  }

  @Test
  public void preauthorizationWithTokenOrMethodNestsThePreauthorization() throws Exception {
    Host host = Host.start();
    host.init();
    PMManager.preauthorization(host.app, token(host, 1), PARAMS, false);
    Transaction t = host.success("onPreauth");
    // A preauthorization result is a Transaction that nests the Preauthorization, which carries
    // its own id and the same amount.
    assertNotNull(t.getPreauthorization().getId());
    assertEquals("1999", t.getPreauthorization().getAmount());

    PMManager.preauthorization(host.app, card(), PARAMS, false);
    Transaction byMethod = (Transaction) host.await("onPreauth", 2).value;
    assertNotEquals(t.getPreauthorization().getId(), byMethod.getPreauthorization().getId());
  }

  @Test
  public void preauthorizationWithPaymentIdOrPayment() throws Exception {
    Host host = Host.start();
    host.init();
    PMManager.preauthorization(host.app, card(), PARAMS, false);
    Payment payment = host.<Transaction>success("onPreauth").getPayment();

    // Both calls are issued before either result is read. The assertions then take occurrence 2
    // from the nested preauthorization's payment and occurrence 3 from the transaction's payment,
    // so they rely on results arriving in call order.
    PMManager.preauthorizationWithPayment(host.app, payment.getId(), PARAMS, false);
    PMManager.preauthorizationWithPayment(host.app, payment, PARAMS, false);
    assertEquals(payment.getId(), ((Transaction) host.await("onPreauth", 2).value)
        .getPreauthorization().getPayment().getId());
    assertEquals(payment.getId(), ((Transaction) host.await("onPreauth", 3).value)
        .getPayment().getId());
  }

  @Test
  public void listAndGetTransactions() throws Exception {
    Host host = Host.start();
    host.init();
    PMManager.transaction(host.app, card(), PARAMS, false);
    Transaction made = host.success("onTransaction");

    PMManager.listTransactions(host.app);
    // Only one transaction was made on this host, so the list holds exactly its id.
    assertEquals(List.of(made.getId()), ids(host.success("onListTransactions")));
    PMManager.getTransaction(host.app, made.getId());
    assertEquals("Shoes", host.<Transaction>success("onGetTransaction").getDescription());
    PMManager.getTransaction(host.app, "tran_unknown");
    assertEquals(PMError.Type.API, ((PMError) host.await("onGetTransaction", 2).value).getType());
    // An empty id fails as WRONG_PARAMS, while an unknown id fails as API.
    PMManager.getTransaction(host.app, "");
    assertEquals(PMError.Type.WRONG_PARAMS,
        ((PMError) host.await("onGetTransaction", 3).value).getType());
  }

  @Test
  public void listAndGetPreauthorizations() throws Exception {
    Host host = Host.start();
    host.init();
    PMManager.preauthorization(host.app, card(), PARAMS, false);
    // The Preauthorization is taken from the nested field of the Transaction that onPreauth
    // returns.
    Preauthorization made = host.<Transaction>success("onPreauth").getPreauthorization();

    PMManager.listPreauthorizations(host.app);
    assertEquals(List.of(made.getId()), ids(host.success("onListPreauths")));
    PMManager.getPreauthorization(host.app, made.getId());
    assertEquals(made.getId(), host.<Preauthorization>success("onGetPreauth").getId());
    PMManager.getPreauthorization(host.app, "preauth_unknown");
    assertEquals(PMError.Type.API, ((PMError) host.await("onGetPreauth", 2).value).getType());
  }

  @Test
  public void consumableOnesAreListedUntilConsumedOnce() throws Exception {
    Host host = Host.start();
    host.init();
    // The true flag marks a transaction consumable. The second transaction, made with false, must
    // not show up among the not-consumed results.
    PMManager.transaction(host.app, card(), PARAMS, true);
    Transaction consumable = host.success("onTransaction");
    PMManager.transaction(host.app, card(), PARAMS, false);
    host.await("onTransaction", 2);
    PMManager.preauthorization(host.app, card(), PARAMS, true);
    Preauthorization preauth = host.<Transaction>success("onPreauth").getPreauthorization();

    PMManager.getNotConsumedTransactions(host.app);
    assertEquals(List.of(consumable.getId()), ids(host.success("onListNotConsTransactions")));
    PMManager.getNotConsumedPreauthorizations(host.app);
    assertEquals(List.of(preauth.getId()), ids(host.success("onListNotConsPreauths")));

    PMManager.consumeTransaction(host.app, consumable);
    assertEquals(consumable.getId(), host.<Transaction>success("onConsumeTransaction").getId());
    // Consuming the same transaction a second time, here by id, fails with an API error. The same
    // holds for the preauthorization below.
    PMManager.consumeTransaction(host.app, consumable.getId());
    assertEquals(PMError.Type.API, ((PMError) host.await("onConsumeTransaction", 2).value).getType());
    PMManager.consumePreauthorization(host.app, preauth);
    assertEquals(preauth.getId(), host.<Preauthorization>success("onConsumePreauth").getId());
    PMManager.consumePreauthorization(host.app, preauth.getId());
    assertEquals(PMError.Type.API, ((PMError) host.await("onConsumePreauth", 2).value).getType());

    // After its only consumable transaction was consumed, the not-consumed list is empty.
    PMManager.getNotConsumedTransactions(host.app);
    assertTrue(((Collection<?>) host.await("onListNotConsTransactions", 2).value).isEmpty());
  }

  /**
   * Writes the value, rewinds the Parcel to position 0 so the creator reads from the start, then
   * recycles the Parcel once the copy exists. Without setDataPosition the read would begin after
   * the written data.
   */
  private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
    Parcel parcel = Parcel.obtain();
    value.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    T copy = creator.createFromParcel(parcel);
    parcel.recycle();
    return copy;
  }

  @Test
  public void resultsSurviveParcelRoundTrip() throws Exception {
    Host host = Host.start();
    host.init();
    // A consumable preauthorization is used so the result nests a Preauthorization and a Payment
    // that can be round-tripped too.
    PMManager.preauthorization(host.app, card(), PARAMS, true);
    Transaction t = roundTrip(host.<Transaction>success("onPreauth"), Transaction.CREATOR);
    assertEquals("1999", t.getAmount());
    assertEquals("Shoes", t.getDescription());
    assertEquals("EUR", t.getCurrency());
    assertNotNull(t.getCreatedAt());
    // The card holder and last four digits must survive the copy inside the nested payment.
    assertEquals("4444", t.getPayment().getLast4());
    assertEquals("Max Holder", t.getPayment().getCardHolder());
    Preauthorization preauth = roundTrip(t.getPreauthorization(), Preauthorization.CREATOR);
    assertEquals("1999", preauth.getAmount());
    assertEquals(t.getPayment().getId(), preauth.getPayment().getId());
    Payment payment = roundTrip(t.getPayment(), Payment.CREATOR);
    assertEquals(2030, payment.getExpireYear());

    // A PMError built from a BridgeError must keep its type, bridge error and message through the
    // Parcel.
    PMError error = roundTrip(new PMError(PMError.BridgeError.CC_INVALID_CVC, "cvc"),
        PMError.CREATOR);
    assertEquals(PMError.Type.BRIDGE, error.getType());
    assertEquals(PMError.BridgeError.CC_INVALID_CVC, error.getBridgeError());
    assertEquals("cvc", error.getMessage());
    // The cast assumes PMFactory returns a SimplePaymentParams. Comparing toMap before and after
    // covers every parameter at once.
    SimplePaymentParams params = roundTrip((SimplePaymentParams) PARAMS,
        SimplePaymentParams.CREATOR);
    assertEquals(PARAMS.toMap(), params.toMap());
  }

  @Test
  public void modelsWithoutDatesOrPaymentsSurviveParcelRoundTrip() throws Exception {
    // Models built from minimal JSON must round trip with their missing dates, missing payment
    // lists and id-only nested objects intact.
    Client client = roundTrip(Client.fromJson("{\"id\":\"client_1\",\"payment\":[\"pay_1\"]}"),
        Client.CREATOR);
    assertEquals(List.of("pay_1"), List.copyOf(client.getPayments()));
    assertNull(client.getCreatedAt());
    // With no payment key, getPayments stays null after the copy, not an empty collection.
    assertNull(roundTrip(Client.fromJson("{\"id\":\"client_2\"}"), Client.CREATOR).getPayments());
    assertNull(roundTrip(Payment.fromJson("{\"id\":\"pay_1\"}"), Payment.CREATOR).getUpdatedAt());
    assertNull(roundTrip(Offer.fromJson("{\"id\":\"offer_1\"}"), Offer.CREATOR).getCreatedAt());
    assertNull(roundTrip(Refund.fromJson("{\"id\":\"refund_1\"}"), Refund.CREATOR).getUpdatedAt());
    // The nested client and preauthorization hold only ids, and their absent dates must come back
    // as null.
    Transaction t = roundTrip(Transaction.fromJson("{\"id\":\"tran_1\",\"client\":{\"id\":\"client_1\"},"
        + "\"preauthorization\":{\"id\":\"preauth_1\"}}"), Transaction.CREATOR);
    assertNull(t.getCreatedAt());
    assertEquals("client_1", t.getClient().getId());
    assertNull(t.getPreauthorization().getUpdatedAt());
    // created_at 1000 comes back as a Date whose getTime is 1000, so the number is read as
    // milliseconds without scaling; updated_at stays null.
    Subscription s = roundTrip(Subscription.fromJson("{\"id\":\"sub_1\",\"created_at\":1000}"),
        Subscription.CREATOR);
    assertEquals(1000L, s.getCreatedAt().getTime());
    assertNull(s.getUpdatedAt());
  }
}
