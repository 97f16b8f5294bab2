package com.belvivio.android.service;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.belvivio.android.api.Preauthorization;
import com.belvivio.android.api.Transaction;
import com.belvivio.android.factory.PMPaymentMethod;
import com.belvivio.android.factory.PMPaymentParams;
import com.belvivio.android.listener.PMBackgroundListener;
import com.belvivio.android.listener.PMConsumePreauthListener;
import com.belvivio.android.listener.PMConsumeTransListener;
import com.belvivio.android.listener.PMGenerateTokenListener;
import com.belvivio.android.listener.PMGetPreauthListener;
import com.belvivio.android.listener.PMGetTransListener;
import com.belvivio.android.listener.PMInitListener;
import com.belvivio.android.listener.PMListNotConsPreauthsListener;
import com.belvivio.android.listener.PMListNotConsTransListener;
import com.belvivio.android.listener.PMListPreauthsListener;
import com.belvivio.android.listener.PMListTransListener;
import com.belvivio.android.listener.PMNewDeviceIdListener;
import com.belvivio.android.listener.PMPreauthListener;
import com.belvivio.android.listener.PMTransListener;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * All functionality of the BelviVio SDK can be accessed by the static methods of this class. Each call creates an
 * internal {@link PMManager} that connects to the {@link PMService} and starts the requested task.
 */
public class PMManager
{

	/**
	 * This field contains the application context of the Context that was passed to our constructor
	 */
	private Context context;
	
	/**
	 * This is the service that will be connected to the BelviVio SDK, may be {@code null} at any time
	 */
	private PMService service;
	
	/**
	 * This field contains our service connection
	 */
	private PMServiceConnection connection;

	/**
	 * This {@link BelviVioAsyncStarter} starts a specific Service Task asynchronously whenever our BelviVio SDK
	 * is ready to do so.
	 */
	private BelviVioAsyncStarter asyncStarter;

	/**
	 * This is the holder for the current background listener, {@code null} until one has been set.
	 */
	private static BackgroundListenerHolder backgroundHolder;

	/**
	 * A construct that starts asynchronously requested service tasks whenever the {@link PMManager} has connected
	 * to the Service.
	 */
	interface BelviVioAsyncStarter
	{

		/**
		 * This method is executed whenever the {@link PMManager} has connected to the backing {@link PMService},
		 * it is executed on a new worker thread and shall start any asynchronous task.
		 *
		 * @param service - the newly connected {@link PMService}, should be used to start the task
		 */
		void onStarted(PMService service);
	}

	/**
	 * Creates a new {@link PMManager} using the given context object.
	 *
	 * @param context - A context object used to obtain the application context
	 * @param asyncStarter - starts the task once the service is connected
	 * @throws IllegalArgumentException
	 *      if {@code context} is {@code null} or we are unable to determine the application context
	 */
	private PMManager(Context context, BelviVioAsyncStarter asyncStarter)
	{
		// The application context is checked as well, because it is what gets stored and later
		// used to bind and unbind.
		if (context == null || context.getApplicationContext() == null)
		{
			throw new IllegalArgumentException("Context cannot be null");
		}

		// Only the application context is kept, so a manager waiting for its service connection
		// never holds on to an Activity passed by the caller.
		this.context = context.getApplicationContext();
		// Called exactly once per manager, from the worker thread started in onServiceConnected.
		this.asyncStarter = asyncStarter;
	}

	/**
	 * Global available listener storage that holds all currently set up listeners for fast access in our SDK core.
	 * <b>
	 * The backing collection allows concurrent read and write access without performance loss
	 * on the read operations, it's therefore a CopyOnWriteArraySet, it should be used like any other collection,
	 * it just incurs overhead only when the objects are added or removed, not when iterating them.
	 * </b>
	 *
	 * @see #addListener(PMInitListener)
	 * @see #addListener(PMGenerateTokenListener)
	 * @see #addListener(PMPreauthListener)
	 * @see #addListener(PMGetPreauthListener)
	 * @see #addListener(PMListPreauthsListener)
	 * @see #addListener(PMListNotConsPreauthsListener)
	 * @see #addListener(PMTransListener)
	 * @see #addListener(PMGetTransListener)
	 * @see #addListener(PMListTransListener)
	 * @see #addListener(PMListNotConsTransListener)
	 * @see #addListener(PMConsumePreauthListener)
	 * @see #addListener(PMConsumeTransListener)
	 * @see #addListener(PMNewDeviceIdListener)
	 *
	 * @see #removeListener(PMInitListener)
	 * @see #removeListener(PMGenerateTokenListener)
	 * @see #removeListener(PMPreauthListener)
	 * @see #removeListener(PMGetPreauthListener)
	 * @see #removeListener(PMListPreauthsListener)
	 * @see #removeListener(PMListNotConsPreauthsListener)
	 * @see #removeListener(PMTransListener)
	 * @see #removeListener(PMGetTransListener)
	 * @see #removeListener(PMListTransListener)
	 * @see #removeListener(PMListNotConsTransListener)
	 * @see #removeListener(PMConsumePreauthListener)
	 * @see #removeListener(PMConsumeTransListener)
	 * @see #removeListener(PMNewDeviceIdListener)
	 *
	 * @see #listenerIterator()
	 */
	private static CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet<Object>();

	/**
	 * @return an iterator over all registered listeners
	 */
	static Iterator<Object> listenerIterator()
	{
		// The iterator walks a snapshot taken at this call. Listeners added or removed meanwhile
		// are not seen, and iteration never throws ConcurrentModificationException.
		return listeners.iterator();
	}

	/**
	 * Add a {@link PMInitListener} to this
	 * 
	 */
	public static void addListener(PMInitListener listener)
	{
		// All listener types share this one set. Adding the same listener twice keeps a single
		// entry, so it is notified once.
		listeners.add(listener);
	}

	/**
	 * Remove a {@link PMInitListener} from this
	 * 
	 */
	public static void removeListener(PMInitListener listener)
	{
		// Removing a listener that was never added does nothing.
		listeners.remove(listener);
	}

	/**
	 * Add a {@link PMGenerateTokenListener} to this
	 * 
	 */
	public static void addListener(PMGenerateTokenListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Remove a {@link PMGenerateTokenListener} from this
	 * 
	 */
	public static void removeListener(PMGenerateTokenListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Add a {@link PMPreauthListener} to this
	 * 
	 */
	public static void addListener(PMPreauthListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Remove a {@link PMPreauthListener} from this
	 * 
	 */
	public static void removeListener(PMPreauthListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Add a {@link PMGetPreauthListener} to this
	 * 
	 */
	public static void addListener(PMGetPreauthListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Remove a {@link PMGetPreauthListener} from this
	 * 
	 */
	public static void removeListener(PMGetPreauthListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Add a {@link PMListPreauthsListener} to this
	 * 
	 */
	public static void addListener(PMListPreauthsListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Remove a {@link PMListPreauthsListener} from this
	 * 
	 */
	public static void removeListener(PMListPreauthsListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Add a {@link PMListNotConsPreauthsListener} to this
	 * 
	 */
	public static void addListener(PMListNotConsPreauthsListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Remove a {@link PMListNotConsPreauthsListener} from this
	 * 
	 */
	public static void removeListener(PMListNotConsPreauthsListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Add a {@link PMTransListener} to this
	 * 
	 */
	public static void addListener(PMTransListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Remove a {@link PMTransListener} from this
	 * 
	 */
	public static void removeListener(PMTransListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Add a {@link PMGetTransListener} to this
	 * 
	 */
	public static void addListener(PMGetTransListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Remove a {@link PMGetTransListener} from this
	 * 
	 */
	public static void removeListener(PMGetTransListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Add a {@link PMListTransListener} to this
	 * 
	 */
	public static void addListener(PMListTransListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Remove a {@link PMListTransListener} from this
	 * 
	 */
	public static void removeListener(PMListTransListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Add a {@link PMListNotConsTransListener} to this
	 * 
	 */
	public static void addListener(PMListNotConsTransListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Remove a {@link PMListNotConsTransListener} from this
	 * 
	 */
	public static void removeListener(PMListNotConsTransListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Add a {@link PMConsumePreauthListener} to this
	 * 
	 */
	public static void addListener(PMConsumePreauthListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Remove a {@link PMConsumePreauthListener} from this
	 * 
	 */
	public static void removeListener(PMConsumePreauthListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Add a {@link PMConsumeTransListener} to this
	 * 
	 */
	public static void addListener(PMConsumeTransListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Remove a {@link PMConsumeTransListener} from this
	 * 
	 */
	public static void removeListener(PMConsumeTransListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Add a {@link PMNewDeviceIdListener} to this
	 * 
	 */
	public static void addListener(PMNewDeviceIdListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Remove a {@link PMNewDeviceIdListener} from this
	 * 
	 */
	public static void removeListener(PMNewDeviceIdListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * An optional listener interface that will be called during asynchronous actions performed in the background.
	 * The difference to "normal" "foreground" listeners is that only one "background" listener can be set,
	 * by the method {@link #setBackgroundListener(PMBackgroundListener)}.
	 *
	 * @param l a listener for background operations - only one can be set. May be {@code null}
	 */
	public static synchronized void setBackgroundListener(PMBackgroundListener l)
	{
		// A new holder is created even for null. After the first call getBackgroundHolder never
		// returns null again.
		backgroundHolder = new BackgroundListenerHolder(l);
	}

	/**
	 * Returns the currently set {@link PMBackgroundListener} or {@code null} if none has been set yet.
	 * No actual wrapping is done in this method.
	 *
	 * @return the currently set listener or {@code null} if none is set
	 */
	public static PMBackgroundListener getBackgroundListener()
	{
		// Returns null both when no listener was ever set and when null was set.
		return backgroundHolder == null ? null : backgroundHolder.getListener();
	}

	/**
	 * Internal accessor to the background listener holder.
	 * @return the currently set holder, may be {@code null}
	 */
	static BackgroundListenerHolder getBackgroundHolder()
	{
		return backgroundHolder;
	}

	/**
	 * Call to this function kicks off a preauthorization, using a previously generated token.
	 *
	 *
	 * @param context used to check permissions and connect to service
	 * @param token - a previously generated token
	 * @param params - any parameters to additionally send to the API, may be {@code null}
	 * @param consumed whether or not this preauthorization shall be consumed
	 */
	public static void preauthorization(final Context context, final String token, final PMPaymentParams params, final boolean consumed)
	{
		// Every call builds its own manager and connection. The constructor and connect checks
		// throw on the caller's thread, while the task runs later and reports only through the
		// registered listeners.
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			public void onStarted(PMService service)
			{
				// The task gets the caller's context as captured here, not the manager's
				// application context.
				service.startTask(new PreauthTask(context, token, params, consumed));
			}
		});
		m.connect();
	}

	/**
	 * Call to this function kicks off a transaction, using a previously generated token.
	 *
	 * @param context used to check permissions and connect to service
	 * @param token - a previously generated token
	 * @param params - any parameters to additionally send to the API, may be {@code null}
	 * @param consumed whether or not this transaction shall be consumed
	 */
	public static void transaction(final Context context, final String token, final PMPaymentParams params, final boolean consumed)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			public void onStarted(PMService service)
			{
				service.startTask(new TransactionTask(context, token, params, consumed));
			}
		});
		m.connect();
	}

	/**
	 * Call to this function kicks off a preauthorization using {@link PMPaymentParams} and a {@link PMPaymentMethod}.
	 * To process to start receiving calls the listener for {@link PMPreauthListener} need to be added via {@link #addListener(PMPreauthListener)}.
	 *
	 * @param context used to check permissions and connect to service
	 * @param method - the payment method used for the preauthorization, containing raw data.
	 * @param params - any parameters to additionally send to the API, may be {@code null}
	 * @param consumed whether or not this preauthorization shall be consumed
	 */
	
	public static void preauthorization(final Context context, final PMPaymentMethod method,
										final PMPaymentParams params, final boolean consumed)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			public void onStarted(PMService service)
			{

				service.startTask(new PreauthTask(context, method, params, consumed));
			}
		});
		m.connect();
	}

	/**
	 * Call this method to create and execute a payment transaction. <br>
	 * In Order to receive the data that the transaction will return You have to register listener for {@link PMTransListener} via {@link #addListener(PMTransListener)}<br>
	 * Besides the {@link PMPaymentMethod}, You can also pass {@link PMPaymentParams} with additional information.
	 *
	 * @param context
	 * @param method
	 * @param params
	 * @param consumed
	 */
	
	public static void transaction(final Context context, final PMPaymentMethod method, final PMPaymentParams params,
								   final boolean consumed)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			public void onStarted(PMService service)
			{

				service.startTask(new TransactionTask(context, method, params, consumed));
			}
		});
		m.connect();
	}

	/**
	 * Call to this function kicks off a token generation using the given channel and service mode.
	 * <p />
	 *
	 * @param context context used to check permissions and connect to service
	 * @param method the payment method to be converted to a token
	 * @param params the optional {@link PMPaymentParams} which can be sent
	 * @param serviceToken the channel used for the token generation
	 * @param serviceMode one of {@link PMService.ServiceMode#TEST} or {@link PMService.ServiceMode#LIVE}
	 */
	public static void generateToken(final Context context, final PMPaymentMethod method, final PMPaymentParams params,
			final PMService.ServiceMode serviceMode, final String serviceToken)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			@Override
			public void onStarted(PMService service)
			{
				// Channel and mode come from the arguments. Note that the task constructor takes
				// serviceToken before serviceMode, the reverse of this method's order.
				service.startTask(new CustomTokenGenerator(context, method, params, serviceToken, serviceMode));
			}
		});
		m.connect();
	}

	/**
	 * Call to this function kicks off a token generation using the given channel and service mode.
	 * <p />
	 *
	 * @param context context used to check permissions and connect to service
	 * @param method the payment method to be converted to a token
	 * @param serviceToken the channel used for the token generation
	 * @param serviceMode one of {@link PMService.ServiceMode#TEST} or {@link PMService.ServiceMode#LIVE}
	 */
	public static void generateToken(final Context context, final PMPaymentMethod method,
			final PMService.ServiceMode serviceMode, final String serviceToken)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			@Override
			public void onStarted(PMService service)
			{
				// Same as the overload above, with no params sent.
				service.startTask(new CustomTokenGenerator(context, method, null, serviceToken, serviceMode));
			}
		});
		m.connect();
	}

	/**
	 * Call to this function kicks off a token generation using the channel and service mode
	 * stored by the SDK.
	 * <p />
	 *
	 * @param context context used to check permissions and connect to service
	 * @param method the payment method to be converted to a token
	 * @param params the optional {@link PMPaymentParams} which can be sent
	 */
	public static void generateToken(final Context context, final PMPaymentMethod method, final PMPaymentParams params)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			@Override
			public void onStarted(PMService service)
			{
				// The channel and service mode are read from PMService when the task asks for
				// them, not when this call is made.
				service.startTask(new DefaultTokenGenerator(context, method, params));
			}
		});
		m.connect();
	}

	/**
	 * Call to this function kicks off a token generation using the channel and service mode
	 * stored by the SDK.
	 * <p />
	 *
	 * @param context context used to check permissions and connect to service
	 * @param method the payment method to be converted to a token
	 */
	public static void generateToken(final Context context, final PMPaymentMethod method)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			@Override
			public void onStarted(PMService service)
			{
				service.startTask(new DefaultTokenGenerator(context, method, null));
			}
		});
		m.connect();
	}

	/**
	 * Call to this function kicks off a listing of all available transactions.
	 *
	 * @param context context used to check permissions and connect to service
	 */
	public static void listTransactions(final Context context)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			@Override
			public void onStarted(PMService service)
			{
				service.startTask(new ListTransactionsTask(context));
			}
		});
		m.connect();
	}

	/**
	 * Call to this function kicks off a request to retrieve details about one specific transaction.
	 *
	 * @param context context used to check permissions and connect to service
	 * @param transactionId the BelviVio ID of the transaction to be examined
	 */
	public static void getTransaction(final Context context, final String transactionId)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			@Override
			public void onStarted(PMService service)
			{
				service.startTask(new GetTransactionTask(context, transactionId));
			}
		});
		m.connect();
	}

	/**
	 * Call to this function kicks off a request to retrieve details about all available preauthorizations.
	 *
	 * @param context context used to check permissions and connect to service
	 */
	public static void listPreauthorizations(final Context context)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			@Override
			public void onStarted(PMService service)
			{
				service.startTask(new ListPreauthorizationsTask(context));
			}
		});
		m.connect();
	}

	/**
	 * Call to this function kicks off a request to retrieve details about one specific preauthorization.
	 *
	 * @param context context used to check permissions and connect to service
	 * @param preauthId the BelviVio ID of the preauthorization to be examined
	 */
	public static void getPreauthorization(final Context context, final String preauthId)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			@Override
			public void onStarted(PMService service)
			{
				service.startTask(new GetPreauthorizationTask(context, preauthId));
			}
		});
		m.connect();
	}

	/**
	 * Call to this function kicks off the initialization of the SDK.
	 * To receive the response, add a {@link PMInitListener} via {@link #addListener(PMInitListener)}.
	 *
	 * @param context context used to check permissions and connect to service
	 * @param serviceMode one of {@link PMService.ServiceMode#TEST} or {@link PMService.ServiceMode#LIVE}
	 * @param merchantPublicKey the BelviVio merchant public key
	 * @param backgroundListener a listener for background operations, may be {@code null}
	 * @param deviceId a device ID
	 */
	public static void init(final Context context, final PMService.ServiceMode serviceMode, final String merchantPublicKey, final PMBackgroundListener backgroundListener, final String deviceId)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			@Override
			public void onStarted(PMService service)
			{
				// The background listener is handed to the task. This method itself does not call
				// setBackgroundListener.
				service.startTask(new InitTask(context, serviceMode, merchantPublicKey, backgroundListener, deviceId));
			}
		});
		m.connect();
	}

	/**
	 * Call this asynchronous method to get all not consumed Transactions <br>
	 * In Order to receive the requested Data You will have to add a listener {@link #addListener(PMListNotConsTransListener)}
	 *
	 * @param context
	 */
	public static void getNotConsumedTransactions(final Context context)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			@Override
			public void onStarted(PMService service)
			{
				service.startTask(new ListNotConsumedTransactionsTask(context));
			}
		});
		m.connect();
	}

	/**
	 * Call this asynchronous method to get all not consumed Preauthorizations<br>
	 * In Order to receive the requested Data You will have to add a listener {@link #addListener(PMListNotConsPreauthsListener)}
	 *
	 * @param context
	 */
	public static void getNotConsumedPreauthorizations(final Context context)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			@Override
			public void onStarted(PMService service)
			{
				service.startTask(new ListNotConsumedPreauthorizationsTask(context));
			}
		});
		m.connect();
	}

	/**
	 * call this method to consume a transaction<br>
	 * In Order to receive TransactionData You will have to register the listener {@link #addListener(PMConsumeTransListener)}
	 *
	 * @param context
	 * @param transactionId
	 */
	public static void consumeTransaction(final Context context, final String transactionId)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			@Override
			public void onStarted(PMService service)
			{
				service.startTask(new ConsumeTransactionTask(context, transactionId));
			}
		});
		m.connect();
	}

	/**
	 * call this method to consume a transaction<br>
	 * In Order to receive TransactionData You will have to register the listener {@link #addListener(PMConsumeTransListener)}
	 *
	 * @param context
	 * @param transaction the transaction that is to be consumed
	 * @throws IllegalArgumentException if {@code transaction} is {@code null}
	 */
	public static void consumeTransaction(final Context context, final Transaction transaction)
	{
		// Checked here so the caller gets an IllegalArgumentException rather than a
		// NullPointerException from getId.
		if (transaction == null)
		{
			throw new IllegalArgumentException("Transaction cannot be null");
		}
		// Delegates to the ID variant, so both overloads start the same task.
		consumeTransaction(context, transaction.getId());
	}

	/**
	 * call this method to consume a preauthorization<br>
	 * In Order to receive PreauthorizationData You will have to register the listener {@link #addListener(PMConsumePreauthListener)}
	 *
	 * @param context
	 * @param preauthorizationId
	 */
	public static void consumePreauthorization(final Context context, final String preauthorizationId)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			@Override
			public void onStarted(PMService service)
			{
				service.startTask(new ConsumePreauthorizationTask(context, preauthorizationId));
			}
		});
		m.connect();
	}

	/**
	 * call this method to consume a preauthorization. <br>
	 * In Order to receive PreauthorizationData You will have to register the listener {@link #addListener(PMConsumePreauthListener)}
	 *
	 * @param context
	 * @param preauthorization the preauthorization that is to be consumed
	 * @throws IllegalArgumentException if {@code preauthorization} is {@code null}
	 */
	public static void consumePreauthorization(final Context context, final Preauthorization preauthorization)
	{
		// Same null rule as consumeTransaction(Context, Transaction).
		if (preauthorization == null)
		{
			throw new IllegalArgumentException("Preauthorization cannot be null");
		}
		consumePreauthorization(context, preauthorization.getId());
	}

	/**
	 * call this method to request a new device ID.
	 *
	 * @param context
	 */
	public static void getNewDeviceId(final Context context)
	{
		PMManager m = new PMManager(context, new BelviVioAsyncStarter()
		{
			@Override
			public void onStarted(PMService service)
			{
				service.startTask(new DeviceService(context));
			}
		});
		m.connect();
	}

	/**
	 * This method returns the current device ID.
	 *
	 * @return the device ID, may be {@code null}
	 */
	public static String getDeviceId()
	{
		// Reads the static value kept in PMService. It stays null until something sets it.
		return PMService.getDeviceId();
	}

	/**
	 * Checks whether the SDK has been initialized or not.
	 *
	 * @return {@code true} if the SDK is considered initialized, {@code false} otherwise
	 */
	public static boolean isInit()
	{
		// PMService keeps this flag volatile, so a value set on a task thread is visible from any
		// caller.
		return PMService.isInitialized();
	}

	/**
	 * Returns the version of the SDK
	 * 
	 * @return the SDK version string
	 */
	public static String getVersion()
	{
		// Constant string, not read from the build.
		return "1.1.1";
	}
	
	/**
	 * Each connection serves exactly one task: it starts the task once, then unbinds itself.
	 */
	private final class PMServiceConnection implements ServiceConnection
	{
		public void onServiceConnected(ComponentName name, final IBinder binder)
		{
			// get extended service class from binder
			PMService.PMServiceBinder mb = (PMService.PMServiceBinder) binder;
			// The cast holds because the service runs in this process and onBind always returns a
			// PMServiceBinder.
			service = mb.getService();

			// use service in new thread and unbind from context after to let
			// service alive
			Thread t = new Thread(new Runnable()
			{
				public void run()
				{
					// onServiceDisconnected may already have cleared the field when this thread
					// runs. In that case no task starts, but the connection is still unbound.
					if (service != null)
					{
						asyncStarter.onStarted(service);
					}

					// Unbinding must go through the application context, because that is the
					// context bindService was called on. The service survives the unbind because
					// connect also started it.
					context.getApplicationContext().unbindService(connection);
				}
			});

			t.start();
		}

		public void onServiceDisconnected(ComponentName name)
		{
			// Only this manager's reference is dropped. A task that is already running keeps its
			// own service reference, set in startTask.
			service = null;
		}

	}

	/**
	 * Connects this {@link PMManager} with the {@link PMService} of the SDK, this method will start the service
	 * and bind to it.
	 *
	 * @throws RuntimeException if the internet permission is missing or the SDK has not been declared in the application
	 *          manifest
	 */
	private void connect()
	{
		Intent intent = new Intent(context, PMService.class);

		// Both checks run before startService, so a missing manifest entry or permission throws
		// here on the caller's thread and no service is started.
		checkServiceDeclared(context, intent);
		checkInternetPermission(context);

		// Starting the service before binding keeps it alive after this connection unbinds, until
		// it calls stopSelf once idle.
		context.startService(intent);

		Intent bindIntent = new Intent(context, PMService.class);
		connection = new PMServiceConnection();

		// BIND_AUTO_CREATE creates the service if it does not exist yet. The result arrives later
		// in the connection, on the main thread.
		context.getApplicationContext().bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Checks whether the {@link PMService} has *not* been declared in the
	 * application manifest and throws an exception if it is missing
	 *
	 * @param context a context
	 * @param intent an intent pointing to the {@link PMService}
	 */
	private static void checkServiceDeclared(Context context, Intent intent)
	{
		PackageManager packageManager = context.getPackageManager();
		// An empty result means no manifest entry matches the explicit PMService component.
		List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);

		if (services.isEmpty())
		{
			throw new RuntimeException("You have not declared " + PMService.class.getName()
					+ " as service in your manifest file!");
		}
	}

	/**
	 * Checks whether the SDK has the internet permission and throws an exception if it is missing
	 *
	 * @param context a context
	 */
	private static void checkInternetPermission(Context context)
	{
		final String perm = Manifest.permission.INTERNET;
		if (!hasPermission(context, perm))
		{
			throw new RuntimeException("You have not declared " + " <uses-permission android:name=\"" + perm
					+ "\" /> in your manifest file!");
		}
	}

	/**
	 * Checks whether a context has been granted permission or not
	 *
	 * @param context a context
	 * @param permission one of {@link Manifest.permission}
	 * @return {@code true} if the access is allowed, {@code false} otherwise
	 */
	private static boolean hasPermission(Context context, String permission)
	{
		// Also passes when the app itself holds the permission, not only when an IPC caller does.
		return (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
	}

}
