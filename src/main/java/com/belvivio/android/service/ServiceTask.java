package com.belvivio.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Iterator;

/**
 * This class provides general behavior for all the asynchronous tasks.
 */
abstract class ServiceTask<T> implements Runnable {

  /**
   * Internal error
   */
  protected PMError error;

  /**
   * Worker thread running the task
   */
  Thread worker;

  /**
   * Is the task already completed?
   */
  volatile boolean done;

  /**
   * Handler posting the notifications on the main thread
   */
  private Handler mainHandler;

  /**
   * Service initiating this task
   */
  PMService service;

  /**
   * Application context
   */
  private Context appContext;

  /**
   * Constructor which assigns the needed initial values
   * 
   * @param context
   *          Context used to instantiate this task.
   */
  public ServiceTask(Context context) {
    // Only the application context is kept, so a task that outlives an activity does not hold on
    // to it.
    appContext = context.getApplicationContext();
    // Bound to the main looper, so notifiers posted from the worker thread run on the UI thread.
    mainHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * Start the task.
   * 
   * @param service
   *          Service initiating this task
   */
  final void start(PMService service) {
    this.service = service;
    // Each call starts a new worker thread. service must be assigned first, because run() ends
    // with service.finishTask(this).
    worker = new Thread(this);
    worker.start();
  }

  /**
   * Runs the task on the worker thread and notifies the listeners of its result.
   */
  @Override
  public final void run() {
    done = false;

    // initialization and business logic
    if (!requiresInitialization() || checkInitialized()) {
      try {
        execute();
      } catch (PMError pme) {
        error = pme;
      }
    }

    // notify background listener
    try {
      // The background listener runs synchronously on the worker thread, before registered
      // listeners are notified. A PMError thrown here replaces any earlier error, so registered
      // listeners see that error instead.
      runLocked();
    } catch (PMError pmeFromExc) {
      error = pmeFromExc;
    }

    // notify registered listeners
    notifyListeners();

    // done
    done = true;
    service.finishTask(this);
  }

  /**
   * Runs background listener
   * 
   * @throws PMError
   */
  @SuppressWarnings("unchecked")
  private final void runLocked() throws PMError {
    PMBackgroundListenerHolder lh;
    // A listener of the wrong type becomes an INTERNAL error. Any other RuntimeException marks the
    // task done, removes it from the service and propagates, which ends the worker before
    // registered listeners are notified.
    if ((lh = PMManager.getBackgroundListenerHolder()) != null && lh.getBackgroundListener() != null) {
      try {
        lh.getLock().lock();
        createNotifier((T) lh.getBackgroundListener()).run();
      } catch (ClassCastException cce) {
        throw new PMError(PMError.Type.INTERNAL, "Internal error #3");
      } catch (RuntimeException x) {
        done = true;
        service.finishTask(this);
        throw x;
      } finally {
        lh.getLock().unlock();
      }
    }
  }

  /**
   * Notifies registered listeners
   */
  @SuppressWarnings("unchecked")
  private final void notifyListeners() {
    // call listeners
    Iterator<?> it = PMManager.listenerIterator();
    while (it.hasNext()) {
      try {
        // Listeners of other task types throw ClassCastException and are skipped. Notifiers are
        // only posted, so callbacks may run after done is set and finishTask is called.
        Runnable notifier = createNotifier((T) it.next());
        if (notifier != null) {
          mainHandler.post(notifier);
        }
      } catch (ClassCastException cce) {
        // ignore and continue
      }
    }
  }

  private static boolean isServiceInitialized() {
    return PMService.running;
  }

  private void setNotInitializedError() {
    error = new PMError(PMError.Type.NOT_INIT);
  }

  /**
   * Checks whether the service is initialized and sets the internal error if not.
   * 
   * @return <code>true</code> iff the service is initialized
   */
  private boolean checkInitialized() {
    if (!PMService.running) {
      error = new PMError(PMError.Type.NOT_INIT);
      return false;
    }
    return true;
  }

  private final void setDone(boolean done) {
    this.done = done;
  }

  public final boolean isDone() {
    return done;
  }

  private Thread getWorker() {
    return worker;
  }

  /**
   * Runs the business logic of the task
   * 
   * @throws PMError
   *          if an error occurs
   */
  protected abstract void execute() throws PMError;

  /**
   * @return <code>true</code> when the task requires the library to be initialized
   */
  protected abstract boolean requiresInitialization();

  /**
   * Creates a task-specific notifier runnable
   * 
   * @param listener
   *          task-specific listener
   * @return runnable which will notify the listener
   */
  protected abstract Runnable createNotifier(T listener);

  /**
   * Checks if a parameter is null and throws a PMError Type Wrong Parameter exception if it is
   * 
   * @param param
   *          param to be checked
   * @param message
   *          details about the validation error
   * @throws PMError
   */
  public void checkNotNull(Object param, String message) throws PMError {
    if (param == null) {
      throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid " + message);
    }
  }

  /**
   * Checks if a string is not empty and throws a PMError Type Wrong Parameter exception if not passing it
   * 
   * @param value
   *          string to be check
   * @param message
   *          details about the validation error
   * @throws PMError
   */
  public void checkNotEmpty(String value, String message) throws PMError {
    // TextUtils.isEmpty treats both null and "" as empty. The error text is "Invalid " followed by
    // message.
    if (TextUtils.isEmpty(value)) {
      throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid " + message);
    }
  }

  public Context getContext() {
    return appContext;
  }

  public PMError getError() {
    return error;
  }

}
