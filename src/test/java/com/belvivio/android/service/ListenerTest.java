/*
 * Tests the background listener, the listener registry and the foreground service through Host's
 * recording proxies. Each call records whether it ran on the main looper. That separates the
 * background listener, which ServiceTask.runLocked runs synchronously on the worker, from
 * registered listeners, whose notifiers notifyListeners posts to the main handler. Foreground
 * checks read the notification and the stop state from Robolectric's shadow of PMService.
 */
package com.belvivio.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;

import com.belvivio.android.listener.PMBackgroundListener;
import com.belvivio.android.listener.PMInitListener;
import com.belvivio.android.listener.PMListTransListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Jobs 14, 15 and 16: background listener, listener registry and foreground service.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenerTest {

  private static int count(Host host, String method) {
    // Synchronized because worker threads add to host.calls while the test reads it.
    synchronized (host.calls) {
      return (int) host.calls.stream().filter(c -> c.method.equals(method)).count();
    }
  }

  /**
   * Returns the first call with that name and thread flag, or -1 when there is none.
   */
  private static int index(Host host, String method, boolean onMainThread) {
    synchronized (host.calls) {
      for (int i = 0; i < host.calls.size(); i++) {
        if (host.calls.get(i).method.equals(method) && host.calls.get(i).onMainThread == onMainThread) {
          return i;
        }
      }
    }
    return -1;
  }

  @Test
  public void backgroundListenerRunsOnWorkerBeforeRegisteredListeners() throws Exception {
    Host host = Host.start();
    host.init();
    PMBackgroundListener background = host.all();
    PMManager.setBackgroundListener(background);
    assertSame(background, PMManager.getBackgroundListener());

    PMManager.listTransactions(host.app);
    // Count 2 is one call from the background listener and one from everything. runLocked finishes
    // before notifyListeners posts, so the worker-thread record has the lower index.
    host.await("onListTransactions", 2);
    int inBackground = index(host, "onListTransactions", false);
    assertTrue(inBackground >= 0);
    assertTrue(inBackground < index(host, "onListTransactions", true));
  }

  @Test
  public void initWithBackgroundListenerFetchesNotConsumedItems() throws Exception {
    Host host = Host.start();
    // Removing everything leaves background, which is passed to init, as the only recorder of
    // these callbacks.
    PMManager.removeListener((PMInitListener) host.everything);
    PMBackgroundListener background = host.all();
    int before = host.standIn.requests().size();
    PMManager.init(host.app, PMService.ServiceMode.TEST, Host.MERCHANT, background, null);
    host.success("onInit");
    assertSame(background, PMManager.getBackgroundListener());
    // After init the background listener gets both non-consumed lists, and the requests recorded
    // since before include both GETs.
    host.success("onListNotConsTransactions");
    host.success("onListNotConsPreauths");
    List<String> requests = host.standIn.requests().subList(before, host.standIn.requests().size());
    assertTrue(requests.contains("GET mobile.gateway.example /transactions/non-consumed"));
    assertTrue(requests.contains("GET mobile.gateway.example /preauthorizations/non-consumed"));
  }

  @Test
  public void listenersGetOnlyTheirOwnKindOnceUntilRemoved() throws Exception {
    Host host = Host.start();
    PMManager.removeListener((PMListTransListener) host.everything);
    PMListTransListener lists = host.listener(PMListTransListener.class);
    Object both = host.listener(PMInitListener.class, PMListTransListener.class);
    PMManager.addListener(lists);
    PMManager.addListener((PMInitListener) both);
    PMManager.addListener((PMListTransListener) both);

    host.init();
    PMManager.listTransactions(host.app);
    // The expected totals are built up as follows. The first list reaches lists and both (2
    // calls), and the second, after lists is removed, reaches both only (3 calls). Adding one
    // onInit makes 4, so registering both under two kinds must not double any call.
    host.await("onListTransactions", 2);
    PMManager.removeListener(lists);
    PMManager.listTransactions(host.app);
    host.await("onListTransactions", 3);
    // Idles the main looper a while longer so that any late posted notifier would show up in the
    // counts.
    for (int i = 0; i < 50; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    assertEquals(1, count(host, "onInit"));
    assertEquals(3, count(host, "onListTransactions"));
    assertEquals(4, host.calls.size());
  }

  @Test
  public void foregroundServiceUsesBuiltOrDefaultNotificationAndStopsWhenIdle() throws Exception {
    Host host = Host.start();
    // Foreground is off after Host.start, so a created service has no foreground notification.
    assertNull(shadowOf(host.createService()).getLastForegroundNotification());

    PMManager.setForegroundEnabled(true);
    Notification built = new Notification();
    PMManager.setForegroundNotificationBuilder(() -> built);
    PMService service = host.createService();
    assertSame(built, shadowOf(service).getLastForegroundNotification());

    PMManager.listTransactions(host.app);
    host.await("onListTransactions");
    // Polls up to 1000 times, 5 ms apart, for the service to stop itself once the task has
    // finished.
    for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
      Thread.sleep(5);
    }
    assertTrue(shadowOf(service).isStoppedBySelf());
    assertTrue(shadowOf(service).isForegroundStopped());

    // A builder that throws, and later a null builder, must still lead to a notification. The
    // fallback is non-clearable and has an icon and a channel.
    PMManager.setForegroundNotificationBuilder(() -> {
      throw new IllegalStateException("no notification");
    });
    Notification fallback = shadowOf(host.createService()).getLastForegroundNotification();
    assertNotNull(fallback);
    assertTrue((fallback.flags & Notification.FLAG_NO_CLEAR) != 0);
    assertNotEquals(0, fallback.icon);
    assertNotNull(fallback.getChannelId());
    PMManager.setForegroundNotificationBuilder(null);
    assertNotNull(shadowOf(host.createService()).getLastForegroundNotification());
  }
}
