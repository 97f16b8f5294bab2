/*
 * Tests initialisation and device ids, telling a new registration from a reused id by counting the
 * device POSTs recorded by host.standIn before and after each step. Setting PMService.running back
 * to false clears the flag that ServiceTask.checkInitialized reads, so a later init in the same
 * test runs again.
 */
package com.belvivio.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collection;

/**
 * Jobs 1 and 3: initialisation and new device ids, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

  /**
   * Only the change in this count is asserted, so requests recorded before the step do not matter.
   */
  private static long deviceRegistrations(Host host) {
    return host.standIn.requests().stream()
        .filter(r -> r.equals("POST mobile.gateway.example /merchants/" + Host.MERCHANT + "/device"))
        .count();
  }

  @Test
  public void newDeviceIsRegisteredStoredAndReusedByNextInit() throws Exception {
    Host host = Host.start();
    long before = deviceRegistrations(host);
    String key = host.init();
    // before + 1 means the first init registered exactly one device.
    assertEquals(before + 1, deviceRegistrations(host));
    assertTrue(PMManager.isInit());
    assertEquals(key, PMManager.getDeviceId());
    assertEquals(key, host.app.getSharedPreferences("PAYMILLSDK", Context.MODE_PRIVATE)
        .getString("PAYMILLDEVICEID", null));

    PMService.running = false;
    PMManager.init(host.app, PMService.ServiceMode.TEST, Host.MERCHANT, null, null);
    // The count is 2 because the first onInit is still recorded, and an unchanged registration
    // count shows the stored key was reused.
    assertEquals(key, host.await("onInit", 2).value);
    assertEquals(before + 1, deviceRegistrations(host));
  }

  @Test
  public void givenDeviceIdIsVerifiedAndUsed() throws Exception {
    Host host = Host.start();
    String key = host.init();
    // With the stored id cleared, only the key passed to init can supply the id, and no new
    // registration may happen.
    host.app.getSharedPreferences("PAYMILLSDK", Context.MODE_PRIVATE).edit().clear().commit();
    PMService.running = false;
    long before = deviceRegistrations(host);

    PMManager.init(host.app, PMService.ServiceMode.TEST, Host.MERCHANT, null, key);
    assertEquals(key, host.await("onInit", 2).value);
    assertEquals(before, deviceRegistrations(host));
    assertEquals(key, PMManager.getDeviceId());
  }

  @Test
  public void unknownDeviceIdFailsInit() throws Exception {
    Host host = Host.start();
    PMManager.init(host.app, PMService.ServiceMode.TEST, Host.MERCHANT, null, "unknown-device");
    assertEquals(PMError.Type.API, host.failure("onInit").getType());
    assertFalse(PMManager.isInit());
  }

  @Test
  public void newDeviceIdIsRegisteredAndUsedByLaterCalls() throws Exception {
    Host host = Host.start();
    String first = host.init();
    // The new id must differ from the first and become current, and the list call afterwards
    // returns an empty collection for it.
    PMManager.getNewDeviceId(host.app);
    String second = host.success("onNewDeviceId");
    assertNotEquals(first, second);
    assertEquals(second, PMManager.getDeviceId());

    PMManager.listTransactions(host.app);
    Collection<?> transactions = host.success("onListTransactions");
    assertTrue(transactions.isEmpty());
  }
}
