/*
 * Tests PMManager.generateToken for card, direct debit, German direct debit and IBAN/BIC methods.
 * Each test reads back, through host.standIn.tokenData, what was sent with the returned token and
 * checks each field. Calls either follow host.init() and use the initialized settings, or skip
 * init and pass a ServiceMode and Host.MERCHANT explicitly. The request log from host.standIn
 * shows which bridge host a mode contacted, and the last test checks that rejected card data comes
 * back as a BRIDGE-type PMError.
 */
package com.belvivio.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvivio.android.factory.PMFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each payment method's data reaches the token bridge under its own key, and the token or
 * the mapped bridge error comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {

  private static final String CARD = "4111111111111111";

  @Test
  public void cardTokenAfterInitCarriesEachArgumentOnTheTestBridge() throws Exception {
    Host host = Host.start();
    host.init();
    // Month "7" is passed as text without a leading zero and is expected back as the number 7.
    PMManager.generateToken(host.app,
        PMFactory.genCardPayment(CARD, "Max Holder", "7", "2031", "123"));
    String token = host.success("onGenerateToken");

    JSONObject sent = host.standIn.tokenData(token);
    assertEquals("creditcard", sent.getString("type"));
    // The card number itself is checked only through its last four digits.
    assertEquals("1111", sent.getString("last4"));
    assertEquals("Max Holder", sent.getString("card_holder"));
    assertEquals(7, sent.getInt("expire_month"));
    assertEquals(2031, sent.getInt("expire_year"));
    // After init, the request went to the test-mode bridge host.
    assertTrue(host.standIn.requests().contains("GET test-token.bridge.example /"));
  }

  @Test
  public void paymentParamsSendThreeDAmountAndCurrency() throws Exception {
    Host host = Host.start();
    host.init();
    // A null holder and a four-digit CVC are both accepted; the payment params add the 3-D Secure
    // amount and currency.
    PMManager.generateToken(host.app, PMFactory.genCardPayment(CARD, null, "12", "2030", "1234"),
        PMFactory.genPaymentParams("Shoes", 1999, "EUR"));
    JSONObject sent = host.standIn.tokenData(host.<String>success("onGenerateToken"));
    // 1999 becomes "19.99", so the integer amount is sent divided by 100 with two decimals.
    assertEquals("19.99", sent.getString("amount3D"));
    assertEquals("EUR", sent.getString("currency3D"));
  }

  @Test
  public void directDebitArgumentsReachTheirKeys() throws Exception {
    Host host = Host.start();
    // No init here. LIVE mode and the merchant are passed directly, which routes the request to
    // the live bridge host and marks the token data livemode.
    PMManager.generateToken(host.app,
        PMFactory.genDirectDebitPayment("37040044", "532013000", "Erika Holder", "AT"),
        PMService.ServiceMode.LIVE, Host.MERCHANT);
    JSONObject sent = host.standIn.tokenData(host.<String>success("onGenerateToken"));
    assertEquals("37040044", sent.getString("code"));
    assertEquals("532013000", sent.getString("account"));
    assertEquals("Erika Holder", sent.getString("holder"));
    assertEquals("AT", sent.getString("country"));
    assertTrue(sent.getBoolean("livemode"));
    assertTrue(host.standIn.requests().contains("GET token-v2.bridge.example /"));

    // The German variant takes no country argument, yet "DE" arrives. This overload takes an extra
    // argument, given as null, before the mode. The result is occurrence 2 because this host
    // already produced one token.
    PMManager.generateToken(host.app,
        PMFactory.genGermanDirectDebitPayment("37040044", "532013000", "Erika Holder"), null,
        PMService.ServiceMode.TEST, Host.MERCHANT);
    assertEquals("DE", host.standIn.tokenData((String) host.await("onGenerateToken", 2).value)
        .getString("country"));
  }

  @Test
  public void ibanBicArgumentsReachTheirKeys() throws Exception {
    Host host = Host.start();
    PMManager.generateToken(host.app,
        PMFactory.genIbanBicPayment("DE89370400440532013000", "COBADEFFXXX", "Erika Holder"),
        PMService.ServiceMode.TEST, Host.MERCHANT);
    JSONObject sent = host.standIn.tokenData(host.<String>success("onGenerateToken"));
    assertEquals("DE89370400440532013000", sent.getString("iban"));
    assertEquals("COBADEFFXXX", sent.getString("bic"));
    assertEquals("Erika Holder", sent.getString("holder"));
  }

  @Test
  public void rejectedDataMapsToBridgeErrors() throws Exception {
    Host host = Host.start();
    // Only the last digit differs from CARD, and that alone makes the number invalid as
    // INVALID_NUMBER.
    PMManager.generateToken(host.app, PMFactory.genCardPayment("4111111111111112", "Max", "12",
        "2030", "123"), PMService.ServiceMode.TEST, Host.MERCHANT);
    assertEquals(PMError.BridgeError.INVALID_NUMBER, host.failure("onGenerateToken").getBridgeError());

    // A two-digit CVC is rejected as CC_INVALID_CVC, and the error type is BRIDGE, not API.
    PMManager.generateToken(host.app, PMFactory.genCardPayment(CARD, "Max", "12", "2030", "12"),
        PMService.ServiceMode.TEST, Host.MERCHANT);
    PMError error = (PMError) host.await("onGenerateToken", 2).value;
    assertEquals(PMError.Type.BRIDGE, error.getType());
    assertEquals(PMError.BridgeError.CC_INVALID_CVC, error.getBridgeError());
  }
}
