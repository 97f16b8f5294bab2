package com.belvivio.android.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Service that binds data fields in memory for the whole device. Service is started when an SDK
 * method is invoked and stops itself once no unfinished task remains.
 */
public class PMService extends Service
{

	private static final int NOTIFICATION_ID = 1893;

	private static final String LOG_TAG = "BelviVioSDK";

	private static String SDK_NAME = "PAYMILLSDK";

	private static String DEVICE_ID_KEY = "PAYMILLDEVICEID";

	static String deviceId;

	static String token;

	static ServiceMode serviceMode;

	static volatile boolean initialized;

	/**
	 * Service mode of the API
	 */
	public enum ServiceMode
	{
		/**
		 * mode for productive transactions
		 */
		LIVE,
		/**
		 * mode for test transactions
		 */
		TEST
	}

	private PMService.PMServiceBinder binder;

	private Collection<ServiceTask<?>> pendingTasks;

	private ReentrantLock lock;

	/**
	 * Creates a new {@link PMService} and initializes the service context.
	 */
	public PMService()
	{
		binder = new PMServiceBinder(this);
		// The list is synchronized, yet every access below also takes lock, so add, remove and the
		// idle scan never interleave.
		pendingTasks = Collections.synchronizedList(new ArrayList<ServiceTask<?>>());
		lock = new ReentrantLock();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		Notification notification = createForegroundNotification();
		// The notification shown under NOTIFICATION_ID is removed again by stopForeground(true) in
		// stopIfIdle.
		startForeground(NOTIFICATION_ID, notification);
	}

	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	/**
	 * Binder subclass to provide access to {@link PMService} instance.
	 */
	final static class PMServiceBinder extends Binder
	{
		final PMService service;

		public PMServiceBinder(PMService service)
		{
			this.service = service;
		}

		public final PMService getService()
		{
			return service;
		}
	}

	/**
	 * Starts a task asynchronously in a worker thread.
	 */
	final void startTask(ServiceTask<?> task)
	{
		lock.lock();
		try
		{
			// The task is registered before its thread starts, so even a task that finishes at
			// once is found by finishTask.
			pendingTasks.add(task);
		}
		finally
		{
			lock.unlock();
		}

		// Set before the thread starts so the task thread sees its service.
		task.service = this;
		task.thread = new Thread(task);
		task.thread.start();
	}

	/**
	 * Removes the task, then stops the service from running in the foreground and stops the service itself, if it is
	 * idle.
	 */
	final void finishTask(ServiceTask<?> task)
	{
		lock.lock();
		try
		{
			pendingTasks.remove(task);
		}
		finally
		{
			lock.unlock();
		}

		stopIfIdle();
	}

	private void stopIfIdle()
	{
		lock.lock();
		try
		{
			// A listed task already marked finished does not keep the service alive. An empty list
			// stops it at once.
			for (ServiceTask<?> t : pendingTasks)
			{
				if (!t.finished)
				{
					return;
				}
			}
		}
		finally
		{
			lock.unlock();
		}

		// Lower the priority for task service
		stopForeground(true);

		// The service is only destroyed once no connection is still bound to it.
		stopSelf();
	}

	/**
	 * Returns the device ID for the current user.
	 * 
	 * @return device ID
	 */
	static String getDeviceId()
	{
		return deviceId;
	}

	/**
	 * Sets the new device ID for the current user.
	 * 
	 * @param deviceId - the new device ID
	 */
	static void setDeviceId(String deviceId)
	{
		PMService.deviceId = deviceId;
	}

	/**
	 * Returns the token for the current user.
	 * 
	 * @return token
	 */
	static String getToken()
	{
		return token;
	}

	/**
	 * Sets the new token for the current user.
	 * 
	 * @param token the new token
	 */
	static void setToken(String token)
	{
		PMService.token = token;
	}

	/**
	 * Information whether we are in live or test mode.
	 * 
	 * @return service mode
	 */
	static ServiceMode getServiceMode()
	{
		return serviceMode;
	}

	/**
	 * Sets the mode of service in this instance.
	 * 
	 * @param serviceMode service mode
	 */
	static void setServiceMode(ServiceMode serviceMode)
	{
		PMService.serviceMode = serviceMode;
	}

	/**
	 * Whether the SDK has been initialized or not.
	 * 
	 * @return init mode
	 */
	static boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Sets the init mode in this instance.
	 * 
	 * @param initialized init mode
	 */
	static void setInitialized(boolean initialized)
	{
		PMService.initialized = initialized;
	}

	private static Notification createForegroundNotification()
	{
		Notification notification = new Notification(0, "BelviVio Transaction Service", System.currentTimeMillis());
		// FLAG_NO_CLEAR keeps the user's clear-all action from removing the notification while
		// tasks run.
		notification.flags |= Notification.FLAG_NO_CLEAR;

		return notification;
	}
}
