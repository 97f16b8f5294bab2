package com.belvivio.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Iterator;

/**
 * Abstract service task. All service tasks should be derivative of the class
 * 
 */
abstract class ServiceTask<T> implements Runnable {

	/**
	 * Context for execute task
	 */
	Context context;

	/**
	 * Service that started the task
	 */
	PMService service;

	/**
	 * Handler of the main thread, used to post listener callbacks
	 */
	private Handler mainHandler;

	/**
	 * <b>true</b> - means that task is finished and <b>false</b> - means that
	 * task is not finished
	 * 
	 */
	volatile boolean finished;

	/**
	 * Error raised while the task ran
	 */
	protected PMError error;

	/**
	 * Thread that runs the task
	 */
	Thread thread;

	/**
	 * Default constructor. Makes init of the member
	 * 
	 * @param context
	 *            context for task
	 */
	public ServiceTask(Context context) {
		// Keeps the application context, so a task that runs on its own thread does not hold on to
		// the caller's context.
		this.context = context.getApplicationContext();
		// Bound to the main looper, so listener callbacks run on the main thread whichever worker
		// thread posts them.
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Prepares task to make and start him.
	 * 
	 * @param service
	 *            service will be assigned for tasks
	 */
	final void start(PMService service) {
		// The service must be set before the thread starts, because run() ends by calling
		// service.finishTask.
		this.service = service;
		this.thread = new Thread(this);
		this.thread.start();
	}

	/**
	 * Runs the task on its own thread. Tasks that need an initialized service
	 * are skipped with a NOT_INIT error when the service is not initialized;
	 * otherwise "execute" is called and a thrown error is kept for the
	 * callbacks. Afterwards the listeners are notified and the task is marked
	 * as finished.
	 */
	public final void run() {
		this.finished = false;

		boolean canRun = true;
		// canRun() returning true means the task needs an initialized service. If the service is
		// not initialized, execute is skipped and NOT_INIT is kept for the callbacks.
		if (this.canRun()) {
			if (!PMService.initialized) {
				this.setNotInitError();
				canRun = false;
			}
		}

		if (canRun) {
			try {
				// A PMError from execute is stored rather than rethrown, so listeners are still
				// notified of the failure.
				this.execute();
			} catch (PMError error) {
				this.error = error;
			}
		}

		try {
			// The background listener is called synchronously on this worker thread, before the
			// main-thread listeners are posted.
			this.runLocked();
		} catch (PMError error) {
			this.error = error;
		}

		this.notifyListeners();

		// Marked finished once callbacks are posted; they may not have run yet on the main thread.
		this.setFinished(true);
		this.service.finishTask(this);
	}

	/**
	 * Runs the callback for the background listener while holding its lock.
	 */
	private void runLocked() throws PMError {
		BackgroundListenerHolder backgroundHolder = PMManager
				.getBackgroundHolder();

		// The background callback runs only while the holder's lock is held.
		if (backgroundHolder != null && backgroundHolder.getListener() != null) {
			try {
				backgroundHolder.getLock().lock();
				createCallback((T) backgroundHolder.getListener()).run();
			} catch (ClassCastException e) {
				// A background listener of the wrong type for this task is reported as an INTERNAL
				// error.
				throw new PMError(PMError.Type.INTERNAL, "Internal error #3");
			} catch (RuntimeException e) {
				// Any other runtime exception leaves run() before its own cleanup, so the task is
				// marked finished and handed back to the service here, then rethrown.
				this.setFinished(true);
				this.service.finishTask(this);
				throw e;
			} finally {
				// The lock is released on every path, including the rethrow.
				backgroundHolder.getLock().unlock();
			}
		}
	}

	/**
	 * Runs callbacks, registered as listeners. Initiates creation of callback
	 * to listeners
	 */
	private void notifyListeners() {
        Iterator iterator = PMManager.listenerIterator();
        while (iterator.hasNext()) {
            try {
                // A listener that createCallback cannot cast to its own type is skipped. This way
                // each task only reaches listeners of its kind.
                Runnable callback = createCallback((T) iterator.next());
                if (callback != null) {
                    mainHandler.post(callback);
                }
            } catch (ClassCastException e) {
            }
        }
	}

	/**
	 * Will create an asynchronous callback for the specified listener.
	 * 
	 * After the completion of the task method callback creates the service.
	 * 
	 * @param listener
	 *            listener
	 * @return a runnable block which calls the listener, used by
	 *         {@link #notifyListeners()}
	 */
	protected abstract Runnable createCallback(T listener);

	/**
	 * Was implemented in all children's. It must make specific tasks.
	 * 
	 * @throws PMError
	 *             for generating an exception. It is interpreted as the
	 *             unsuccessful completion of tasks
	 */
	protected abstract void execute() throws PMError;

	/**
	 * Checks whether the initialization of the library service is made.
	 * 
	 * @return true if the service is initialized
	 */
	private static boolean isInitialized() {
		return PMService.initialized;
	}

	/**
	 * Sets a flag error caused by incomplete service initialization PMManager.
	 */
	private void setNotInitError() {
		this.error = new PMError(PMError.Type.NOT_INIT);
	}

	/**
	 * Checks if the service is initialized and sets the NOT_INIT error if it
	 * is not.
	 * 
	 * @return true if the service is initialized
	 */
	private boolean checkInitialized() {
		if (!PMService.initialized) {
			this.error = new PMError(PMError.Type.NOT_INIT);
			return false;
		}

		return true;
	}

	/**
	 * Sets the finished flag.
	 */
	private final void setFinished(boolean flag) {
		this.finished = flag;
	}

	/**
	 * Checks whether the task is complete.
	 * 
	 * @return a true if the task is finished and false - otherwise
	 */
	public final boolean isFinished() {
		return finished;
	}

	/**
	 * Returns the execution thread task.
	 * 
	 * @return the thread running the task
	 */
	private Thread getThread() {
		return this.thread;
	}

	/**
	 * Returns the context assigned to the task.
	 * 
	 * @return the specified context
	 */
	public final Context getContext() {
		return this.context;
	}

	/**
	 * Tells whether the task needs an initialized service before it runs.
	 * 
	 * @return true if the service must be initialized
	 */
	protected abstract boolean canRun();

	/**
	 * Returns the error information.
	 * 
	 * @return the error, or null if there was none
	 */
	private PMError getError() {
		return this.error;
	}

	/**
	 * Checks a string parameter.
	 * 
	 * @param value
	 *            the checked value
	 * @param name
	 *            parameter name
	 * @throws PMError
	 *             Invalid string parameter
	 */
	public static void checkNotEmpty(String value, String name)
			throws PMError {
		// An empty check rejects both null and "".
		if (TextUtils.isEmpty(value))
			throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid " + name);
	}

	/**
	 * Checks whether the value is not null.
	 * 
	 * @param value
	 *            the checked value
	 * @param name
	 *            parameter name
	 * @throws PMError
	 *             might be thrown
	 */
	public static void checkNotNull(Object value, String name)
			throws PMError {
		if (value == null)
			throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid " + name);
	}

}
