/*
 * Android service that runs API tasks on their own threads and stops itself when no unfinished
 * task is left. Configuration such as the keys, the mode and foreground settings lives in static
 * fields set before the service starts, and onCreate copies the foreground settings into instance
 * fields. startTask registers a task and launches its thread, and finishTask removes the task and
 * stops the service once every remaining task is done. Clients reach the instance through the
 * LocalBinder returned by onBind.
 */
package com.belvivio.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.locks.ReentrantLock;

public class PMService extends Service {
	private static final String LOG_TAG = "BelviVioSDK";
	private static String SDK_NAME = "PAYMILLSDK";
	private static String DEVICE_ID_KEY = "PAYMILLDEVICEID";
	private static final int NOTIFICATION_ID = 1893;
	private static final String NOTIFICATION_CHANNEL_ID = "BelviVioSDK";

	private LocalBinder binder = new LocalBinder(this);
	/**
	 * The list is synchronized, but iteration also needs the lock, so every add, remove and scan
	 * here takes the ReentrantLock.
	 */
	private Collection<ServiceTask<?>> tasks = Collections
			.synchronizedList(new ArrayList<ServiceTask<?>>());

	private ReentrantLock lock = new ReentrantLock();
	
	private boolean foregroundEnabled;
	
	//Init config variables
	//Static, so they keep the value of the last run when restarted
	static String privateKey;
	/**
	 * Read by tasks each time they build a request, so a change affects requests made after it.
	 */
	static String publicKey;
	static ServiceMode serviceMode;
	static boolean foreground;
	static NotificationBuilder notificationBuilder;
	/**
	 * volatile so that a value set on one thread is seen by the others. This class only stores it
	 * and never sets it itself.
	 */
	static volatile boolean running;
	private NotificationBuilder builder;

	/**
	 * The static settings are copied here, so changing them later does not affect a service that
	 * already exists. A builder that throws or returns null falls back to the default
	 * notification.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		foregroundEnabled=foreground;
		builder=notificationBuilder;
	   if (foregroundEnabled) {
			Notification notification=null;
			if (builder !=null){
				try {
					notification = builder.getForegroundNotification();
				} catch (Exception e) {
					notification=null;
				}
			}
			if (notification == null)
				notification = createNotification();
		    startForeground(NOTIFICATION_ID, notification);  
		}
	}
	/**
	 * Default notification with a platform icon, on the SDK's own channel where the platform has
	 * channels. FLAG_NO_CLEAR keeps it from being removed by a clear-all action.
	 */
	private Notification createNotification() {
		Notification notification = new Notification(android.R.drawable.stat_notify_sync,
				"BelviVio Transaction Service", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_NO_CLEAR;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8 and later reject a foreground notification that has no channel.
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(NOTIFICATION_CHANNEL_ID, "BelviVio Transaction Service",
							NotificationManager.IMPORTANCE_LOW));
			notification = Notification.Builder.recoverBuilder(this, notification)
					.setChannelId(NOTIFICATION_CHANNEL_ID).build();
		}
		return notification;
	}
	/**
	 * Same foreground start as in onCreate, using the copied builder and the same notification id.
	 */
	private void startForegroundMode() {
		if (foregroundEnabled) {
			Notification notification=null;
			if (builder !=null){
				try {
					notification = builder.getForegroundNotification();
				} catch (Exception e) {
					notification=null;
				}
			}
			if (notification == null)
				notification = createNotification();
		    startForeground(NOTIFICATION_ID, notification);  
		}		
	}
	/**
	 * Does nothing unless foreground mode was copied as on in onCreate. true also removes the
	 * notification.
	 */
	private void stopForegroundMode() {
		if (foregroundEnabled)
			stopForeground(true);
	}
	public IBinder onBind(Intent intent) {
		return binder;
	}

	static final class LocalBinder extends Binder {
		final PMService service;

		public LocalBinder(PMService service) {
			this.service = service;
		}

		public final PMService getService() {
			return service;
		}
	}

	/**
	 * The task is registered before its thread starts, so a quick finishTask call can always find
	 * it. Each call creates one new thread.
	 */
	final void startTask(ServiceTask<?> task) {
		lock.lock();
		try {
			tasks.add(task);
		} finally {
			lock.unlock();
		}
		task.service=this;
		task.worker = new Thread(task);
		task.worker.start();
	}

	/**
	 * A service with no unfinished tasks stops itself, and an empty list counts as idle. For
	 * example, with tasks A and B, finishing A while B.done is false keeps the service running.
	 */
	final void finishTask(ServiceTask<?> task) {
		lock.lock();
		try {
			tasks.remove(task);
		} finally {
			lock.unlock();
		}

		boolean stop = true;
		lock.lock();
		try {
			for (ServiceTask<?> t : tasks)
				if (!t.done) {
					stop = false;
					break;
				}
		} finally {
			lock.unlock();
		}

		if (stop){
			stopForegroundMode() ;
			stopSelf();
		}
	}

	/**
	 * Same idle scan as finishTask without removing anything. It stops the service only if every
	 * listed task is done.
	 */
	private void stopIfIdle(){
		boolean stop = true;
		lock.lock();
		try {
			for (ServiceTask<?> t : tasks)
				if (!t.done) {
					stop = false;
					break;
				}
		} finally {
			lock.unlock();
		}

		if (stop){
			stopForegroundMode() ;
			stopSelf();
		}		
	}

	public static enum ServiceMode {
		LIVE, TEST
	}

	/**
	 * Supplies a custom foreground notification. If it throws or returns null, the service uses
	 * its default notification.
	 */
	public static interface NotificationBuilder{
		public Notification getForegroundNotification();
	}
	
	static String getPrivateKey() {
		return privateKey;
	}

	static void setPrivateKey(String privateKey) {
		PMService.privateKey = privateKey;
	}

	static String getPublicKey() {
		return publicKey;
	}

	static void setPublicKey(String publicKey) {
		PMService.publicKey = publicKey;
	}

	static ServiceMode getServiceMode() {
		return serviceMode;
	}

	static void setServiceMode(ServiceMode serviceMode) {
		PMService.serviceMode = serviceMode;
	}

	static boolean isRunning() {
		return running;
	}

	static void setRunning(boolean running) {
		PMService.running = running;
	}


	static boolean isForeground() {
		return foreground;
	}

	/**
	 * Read only in onCreate, so it must be set before the service is created to have any effect on
	 * that instance.
	 */
	static void setForegroundEnabled(boolean foreground) {
		PMService.foreground = foreground;
	}

	static NotificationBuilder getNotificationBuilder() {
		return notificationBuilder;
	}

	static void setNotificationBuilder(NotificationBuilder notificationBuilder) {
		PMService.notificationBuilder = notificationBuilder;
	}

	
	
	
}
