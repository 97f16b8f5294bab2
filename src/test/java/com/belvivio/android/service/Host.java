package com.belvivio.android.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.belvivio.android.listener.PMBackgroundListener;
import com.belvivio.android.listener.PMInitListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import standin.StandIn;

/**
 * Does the host's part that Robolectric leaves to an app's platform: grants INTERNET, creates
 * PMService and hands its binder to bindService, and runs the main looper while results come in.
 * It also records listener calls.
 */
final class Host {

  static final String MERCHANT = "pub_merchant";

  /** One recorded listener call. */
  static final class Call {
    final String method;
    final Object value;
    final boolean onMainThread;

    Call(String method, Object value, boolean onMainThread) {
      this.method = method;
      this.value = value;
      this.onMainThread = onMainThread;
    }
  }

  final Application app;
  final StandIn standIn;
  final List<Call> calls = new ArrayList<>();
  /** The listener of every kind that start() registers. */
  PMBackgroundListener everything;

  private Host() throws Exception {
    standIn = StandIn.start();
    app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
    createService();
  }

  /** Creates PMService as the platform does and hands its binder to later bindService calls. */
  PMService createService() {
    PMService service = Robolectric.buildService(PMService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PMService.class),
        service.onBind(null));
    return service;
  }

  /**
   * A host with no library state left from an earlier test, and a listener of every kind
   * registered that records into calls.
   */
  static Host start() throws Exception {
    PMService.running = false;
    PMService.privateKey = null;
    PMService.publicKey = null;
    PMService.foreground = false;
    PMService.notificationBuilder = null;
    PMManager.setBackgroundListener(null);
    Field listeners = PMManager.class.getDeclaredField("listeners");
    listeners.setAccessible(true);
    ((Collection<?>) listeners.get(null)).clear();
    Host host = new Host();
    host.everything = host.all();
    PMManager.addListener((PMInitListener) host.everything);
    return host;
  }

  /** A listener of the given kinds that records every call it gets. */
  @SuppressWarnings("unchecked")
  <T> T listener(Class<?>... kinds) {
    return (T) Proxy.newProxyInstance(Host.class.getClassLoader(), kinds, (proxy, method, args) -> {
      switch (method.getName()) {
        case "hashCode":
          return System.identityHashCode(proxy);
        case "equals":
          return proxy == args[0];
        case "toString":
          return "listener";
        default:
          synchronized (calls) {
            calls.add(new Call(method.getName(), args == null ? null : args[0],
                Looper.myLooper() == Looper.getMainLooper()));
          }
          return null;
      }
    });
  }

  /** A listener of every kind. */
  PMBackgroundListener all() {
    return listener(PMBackgroundListener.class);
  }

  /** Runs the main looper until the count-th call named method (or method + "Failed") came in. */
  Call await(String method, int count) throws InterruptedException {
    long end = System.currentTimeMillis() + 30000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      synchronized (calls) {
        int seen = 0;
        for (Call call : calls) {
          if (call.method.equals(method) || call.method.equals(method + "Failed")) {
            if (++seen == count) {
              return call;
            }
          }
        }
      }
      Thread.sleep(5);
    }
    fail("no call of " + method);
    return null;
  }

  Call await(String method) throws InterruptedException {
    return await(method, 1);
  }

  /** The value of a successful call, failing the test with the error otherwise. */
  <T> T success(String method) throws InterruptedException {
    Call call = await(method);
    if (!call.method.equals(method)) {
      fail(method + " failed: " + ((PMError) call.value).getType() + " " + ((PMError) call.value).getMessage());
    }
    return (T) call.value;
  }

  /** The error of a failed call, failing the test on success. */
  PMError failure(String method) throws InterruptedException {
    Call call = await(method);
    if (!call.method.equals(method + "Failed")) {
      fail(method + " did not fail");
    }
    return (PMError) call.value;
  }

  /** Initialises the library with a new device and returns its key. */
  String init() throws InterruptedException {
    PMManager.init(app, PMService.ServiceMode.TEST, MERCHANT, null, null);
    return success("onInit");
  }
}
