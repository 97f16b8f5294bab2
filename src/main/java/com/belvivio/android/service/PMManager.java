package com.belvivio.android.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.belvivio.android.api.Payment;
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
import com.belvivio.android.listener.PMListPaymentsListener;
import com.belvivio.android.listener.PMListPreauthsListener;
import com.belvivio.android.listener.PMListTransListener;
import com.belvivio.android.listener.PMNewDeviceIdListener;
import com.belvivio.android.listener.PMPaymentDeletedListener;
import com.belvivio.android.listener.PMPaymentSavedListener;
import com.belvivio.android.listener.PMPaymentsAvailListener;
import com.belvivio.android.listener.PMPreauthListener;
import com.belvivio.android.listener.PMResetPaymentsListener;
import com.belvivio.android.listener.PMTransListener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * PMManager is the class to interact with Belvivio's Android SDK. It allows the client application to create 
 * payments, preauthorizations and transactions. All the calls are asynchronous and run in the
 * {@link PMService}.
 * 
 */
public class PMManager {

	/**
	 * Internal interface used to tell the BelviVio service what to do once it
	 * starts.
	 */
	interface BelviVioAsyncStarter {
		void onStarted(PMService belviVioService);
	}
	
	/**
	 * Each PMManager serves exactly one request: it is created, binds once, runs its starter and
	 * then unbinds.
	 */
	private BelviVioAsyncStarter starter;
	private PMService service;
	private BoundServiceConnection connection;
	private Context context;

	/**
	 * Only the application context is kept, so a pending bind never holds an Activity. Throws
	 * IllegalArgumentException when either the context or its application context is null.
	 */
	private PMManager(Context applicationContext, BelviVioAsyncStarter starter) {
		if (applicationContext == null
				|| applicationContext.getApplicationContext() == null) {
			throw new IllegalArgumentException("Context cannot be null");
		}

		this.context = applicationContext.getApplicationContext();
		this.starter = starter;
	}

    private final class BoundServiceConnection implements ServiceConnection {

		/**
         * {@inheritDoc}
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        	// The cast assumes PMService runs in this process and returns its LocalBinder; any
        	// other binder throws ClassCastException.
        	PMService.LocalBinder binder = (PMService.LocalBinder) service;
        	PMManager.this.service = binder.service;
        	
        	// onServiceConnected is delivered on the main thread. The starter runs on a new thread
        	// so that startTask, and anything it does synchronously, does not block the UI.
        	new Thread(new Runnable(){

				@Override
				public void run() {
					// If the service disconnected before this thread ran, the request is not
					// started, but the unbind below still happens.
					if (PMManager.this.service != null) {
			        	PMManager.this.starter.onStarted(
								PMManager.this.service);
			        }
					// Unbinding after the starter has run does not stop the service, because
					// bindToService also started it with startService.
					PMManager.this.context
					.getApplicationContext().unbindService(
							PMManager.this.connection);
				}
        		
        	}).start();
        	
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        	// Only clears the reference; no rebind is attempted here.
        	PMManager.this.service = null;
        }
    };
    
    /**
     * One static set serves all request types and all managers. CopyOnWriteArraySet lets task
     * threads iterate while listeners are added or removed on other threads. Listeners are held
     * strongly until removed, so an Activity registered here stays reachable until it removes
     * itself.
     */
    private static CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet<Object>();
    
    static Iterator<Object> listenerIterator() {
		// The iterator is a snapshot taken at this call; it does not see later changes, and its
		// remove throws UnsupportedOperationException.
		return listeners.iterator();
	}
    
    /**
     * Adds a {@link PMInitListener} to the client.
     */
    public static void addListener(PMInitListener listener) {
    	// Adding a listener that is already present has no effect. An object that implements
    	// several listener interfaces sits in the set once, so removing it through any one
    	// overload removes it for all of them.
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMInitListener} from the client.
     */
    public static void removeListener(PMInitListener listener) {
    	listeners.remove(listener);
    }
    
    /**
     * Adds a {@link PMGenerateTokenListener} to the client.
     */
    public static void addListener(PMGenerateTokenListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMGenerateTokenListener} from the client.
     */
    public static void removeListener(PMGenerateTokenListener listener) {
    	listeners.remove(listener);
    }
    /**
     * Adds a {@link PMPaymentSavedListener} to the client.
     */
    public static void addListener(PMPaymentSavedListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMPaymentSavedListener} from the client.
     */
    public static void removeListener(PMPaymentSavedListener listener) {
    	listeners.remove(listener);
    }
    /**
     * Adds a {@link PMPaymentDeletedListener} to the client.
     */
    public static void addListener(PMPaymentDeletedListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMPaymentDeletedListener} from the client.
     */
    public static void removeListener(PMPaymentDeletedListener listener) {
    	listeners.remove(listener);
    }

    /**
     * Adds a {@link PMListPaymentsListener} to the client.
     */
    public static void addListener(PMListPaymentsListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMListPaymentsListener} from the client.
     */
    public static void removeListener(PMListPaymentsListener listener) {
    	listeners.remove(listener);
    }
    
    /**
     * Adds a {@link PMResetPaymentsListener} to the client.
     */
    public static void addListener(PMResetPaymentsListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMResetPaymentsListener} from the client.
     */
    public static void removeListener(PMResetPaymentsListener listener) {
    	listeners.remove(listener);
    }
    
    /**
     * Adds a {@link PMPaymentsAvailListener} to the client.
     */
    public static void addListener(PMPaymentsAvailListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMPaymentsAvailListener} from the client.
     */
    public static void removeListener(PMPaymentsAvailListener listener) {
    	listeners.remove(listener);
    }
    
    /**
     * Adds a {@link PMPreauthListener} to the client.
     */
    public static void addListener(PMPreauthListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMPreauthListener} from the client.
     */
    public static void removeListener(PMPreauthListener listener) {
    	listeners.remove(listener);
    }

    /**
     * Adds a {@link PMGetPreauthListener} to the client.
     */
    public static void addListener(PMGetPreauthListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMGetPreauthListener} from the client.
     */
    public static void removeListener(PMGetPreauthListener listener) {
    	listeners.remove(listener);
    }

    /**
     * Adds a {@link PMListPreauthsListener} to the client.
     */
    public static void addListener(PMListPreauthsListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMListPreauthsListener} from the client.
     */
    public static void removeListener(PMListPreauthsListener listener) {
    	listeners.remove(listener);
    }
    
    /**
     * Adds a {@link PMListNotConsPreauthsListener} to the client.
     */
    public static void addListener(PMListNotConsPreauthsListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMListNotConsPreauthsListener} from the client.
     */
    public static void removeListener(PMListNotConsPreauthsListener listener) {
    	listeners.remove(listener);
    }

    /**
     * Adds a {@link PMTransListener} to the client.
     */
    public static void addListener(PMTransListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMTransListener} from the client.
     */
    public static void removeListener(PMTransListener listener) {
    	listeners.remove(listener);
    }
    
    /**
     * Adds a {@link PMGetTransListener} to the client.
     */
    public static void addListener(PMGetTransListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMGetTransListener} from the client.
     */
    public static void removeListener(PMGetTransListener listener) {
    	listeners.remove(listener);
    }
    
    /**
     * Adds a {@link PMListTransListener} to the client.
     */
    public static void addListener(PMListTransListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMListTransListener} from the client.
     */
    public static void removeListener(PMListTransListener listener) {
    	listeners.remove(listener);
    }
    
    /**
     * Adds a {@link PMListNotConsTransListener} to the client.
     */
    public static void addListener(PMListNotConsTransListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMListNotConsTransListener} from the client.
     */
    public static void removeListener(PMListNotConsTransListener listener) {
    	listeners.remove(listener);
    }
    
    /**
     * Adds a {@link PMConsumePreauthListener} to the client.
     */
    public static void addListener(PMConsumePreauthListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMConsumePreauthListener} from the client.
     */
    public static void removeListener(PMConsumePreauthListener listener) {
    	listeners.remove(listener);
    }
    
    /**
     * Adds a {@link PMConsumeTransListener} to the client.
     */
    public static void addListener(PMConsumeTransListener listener) {
    	listeners.add(listener);
    }
    
    /**
     * Removes a {@link PMConsumeTransListener} from the client.
     */
    public static void removeListener(PMConsumeTransListener listener) {
    	listeners.remove(listener);
    }
    
    /**
     * Adds a {@link PMNewDeviceIdListener} to the client.
     */
    public static void addListener(PMNewDeviceIdListener listener) {
    	listeners.add(listener);
    }

    /**
     * Removes a {@link PMNewDeviceIdListener} from the client.
     */
    public static void removeListener(PMNewDeviceIdListener listener) {
    	listeners.remove(listener);
    }   
    
    private static PMBackgroundListenerHolder backgroundListenerHolder;
    
    /**
     * Sets the {@link PMBackgroundListener} of the client.
     */
    public static synchronized void setBackgroundListener(PMBackgroundListener listener) {
    	// Each call replaces the holder. A null listener is still wrapped in a new holder, so the
    	// holder is null only until the first call.
    	backgroundListenerHolder = new PMBackgroundListenerHolder(listener);
    }
    
    /**
     * Returns the {@link PMBackgroundListener} which is set on the client, or null if it is not set.
     * @return PMBackgroundListener which is set, or null
     */
    public static PMBackgroundListener getBackgroundListener() {
    	// Null until setBackgroundListener has been called once.
    	if (backgroundListenerHolder == null) {
    		return null;
    	}
    	return backgroundListenerHolder.getBackgroundListener();
    }
    
    /**
     * Returns the holder of the background listener.
     * @return Holder of the background listener
     */
    static PMBackgroundListenerHolder getBackgroundListenerHolder() {
    	return backgroundListenerHolder;
    }

    /**
	 * Creates a preauthorization from a token and {@link PMPaymentParams parameters}.
	 * The result is delivered to the registered {@link PMPreauthListener}s.
	 *
	 * @param token      Token
	 * @param params     {@link PMPaymentParams}
	 * @param consumable Flag passed to the preauthorization
	 */
	public static void preauthorization(final Context context,
									 final String token,
									 final PMPaymentParams params,
									 final boolean consumable) {
		// Arguments are checked on the caller's thread before binding, so bad input fails at once
		// with IllegalArgumentException instead of inside the service.
		requireNonNull(token, "token");
		requireNonNull(params, "parameters");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				// Runs on the worker thread started in onServiceConnected, not on the caller's
				// thread. The final arguments are captured here.
				service.startTask(new CreatePreauthorizationTask(context, token, params, consumable));
			}
		})).bindToService();
	}

	/**
	 * Creates a preauthorization with a saved payment.
	 *
	 * @param paymentID          ID of the payment to use for the preauthorization
	 * @param params             {@link PMPaymentParams}
	 * @param consumableTransaction Flag passed to the preauthorization
	 */
	public static void preauthorizationWithPayment(final Context context,
												   final String paymentID,
												   final PMPaymentParams params,
												   final boolean consumableTransaction) {
		requireNonNull(paymentID, "paymentId");
		requireNonNull(params, "parameters");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				service.startTask(new PreauthorizationTask(context, paymentID, params, consumableTransaction));
			}
		})).bindToService();

	}

	/**
	 * Creates a preauthorization with a saved payment.
	 *
	 * @param payment            {@link Payment}
	 * @param params             {@link PMPaymentParams}
	 * @param consumablePreauth  Flag passed to the preauthorization
	 */
	public static void preauthorizationWithPayment(final Context context,
												   final Payment payment,
												   final PMPaymentParams params,
												   final boolean consumablePreauth) {
		requireNonNull(payment, "payment");
		requireNonNull(params, "parameters");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				// payment.getId() is read only once the service has connected, not at call time.
				service.startTask(new PreauthorizationTask(context, payment.getId(), params, consumablePreauth));
			}
		})).bindToService();
	}

	/**
	 * Creates a transaction from a token and {@link PMPaymentParams parameters}.
	 * The result is delivered to the registered {@link PMTransListener}s.
	 *
	 * @param token        Token
	 * @param params       {@link PMPaymentParams}
	 * @param consumable   Flag to indicate if transaction should be consumable
	 */
	public static void transaction(final Context context,
								   final String token,
								   final PMPaymentParams params,
								   final boolean consumable) {
		requireNonNull(token, "token");
		requireNonNull(params, "parameters");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				service.startTask(new TransactionTask(context, token, params, consumable));
			}
		})).bindToService();
	}

	/**
	 * Creates a transaction with the amount and currency specified in the parameters.
	 *
	 * @param paymentID ID of Payment to use for transaction
	 * @param params       {@link PMPaymentParams}
	 * @param consumable   Flag to indicate if transaction should be consumable
	 */
	public static void transactionWithPayment(final Context context,
											  final String paymentID,
											  final PMPaymentParams params,
											  final boolean consumable) {
		requireNonNull(paymentID, "paymentId");
		requireNonNull(params, "parameters");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				service.startTask(new CreateTransactionTask(context, paymentID, params, consumable));
			}
		})).bindToService();
	}

	/**
	 * Creates a transaction with the amount and currency specified in the parameters.
	 *
	 * @param payment      {@link Payment}
	 * @param params {@link PMPaymentParams}
	 * @param consumable   Flag to indicate if transaction should be consumable
	 */
	public static void transactionWithPayment(final Context context,
											  final Payment payment,
											  final PMPaymentParams params,
											  final boolean consumable) {
		requireNonNull(payment, "payment");
		requireNonNull(params, "parameters");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				service.startTask(new CreateTransactionTask(context, payment.getId(), params, consumable));
			}
		})).bindToService();
	}

	/**
	 * Saves a Payment to the Safe Store. The result is delivered to the registered
	 * {@link PMPaymentSavedListener}s.
	 */
	public static void savePayment(final Context context,
								   final Payment payment,
								   final String password) {
		requireNonNull(payment, "payment");
		// Only null is rejected; an empty password passes this check.
		requireNonNull(password, "password");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				service.startTask(new SavePaymentTask(context, payment, password));
			}
		})).bindToService();
	}

	/**
	 * Deletes a Payment from the Safe Store. The result is delivered to the registered
	 * {@link PMPaymentDeletedListener}s.
	 */
	public static void deletePayment(final Context context,
									 final Payment payment,
									 final String password) {
		requireNonNull(payment, "payment");
		requireNonNull(password, "password");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				service.startTask(new DeletePaymentTask(context, payment, password));
			}
		})).bindToService();
	}

	/**
	 * Deletes a Payment from the Safe Store by its ID. The result is delivered to the registered
	 * {@link PMPaymentDeletedListener}s.
	 *
	 */
	public static void deletePayment(final Context context,
									 final String paymentID,
									 final String password) {
		requireNonNull(paymentID, "paymentId");
		requireNonNull(password, "password");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				service.startTask(new DeletePaymentTask(context, paymentID, password));
			}
		})).bindToService();
	}



	/**
	 * Lists the payments saved in the Safe Store. The result is delivered to the registered
	 * {@link PMListPaymentsListener}s.
	 */
	public static void listPayments(final Context context,
									final String password) {
		requireNonNull(password, "password");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				service.startTask(new ListPaymentsTask(context, password));
			}
		})).bindToService();
	}


	/**
	 * Checks the Safe Store for available payments.
	 */
	public static void arePaymentsAvailable(final Context context) {
		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				service.startTask(new PaymentsAvailTask(context));
			}
		})).bindToService();
	}

	/**
	 * Resets the payments saved in the Safe Store.
	 */
	public static void resetPayments(final Context context) {
		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				service.startTask(new ResetPaymentsTask(context));
			}
		})).bindToService();
	}

	/**
	 * Creates a preauthorization from a {@link PMPaymentMethod Payment Method} and
	 * {@link PMPaymentParams parameters}. The result is delivered to the registered
	 * {@link PMPreauthListener}s.
	 *
	 * @param method 	 A representation of an external payment method
	 *                   (credit card, sepa, ...)
	 * @param params  {@link PMPaymentParams}
	 * @param preauth 	 Flag passed to the preauthorization
	 */
	public static void preauthorization(final Context context,
									 final PMPaymentMethod method,
									 final PMPaymentParams params,
									 final boolean preauth) {
		requireNonNull(method, "method");
		requireNonNull(params, "parameters");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				service.startTask(new CreatePreauthorizationTask(context, method, params, preauth));
			}
		})).bindToService();
	}

	/**
	 * Creates a transaction from a {@link PMPaymentMethod Payment Method} and
	 * {@link PMPaymentParams parameters}. The result is delivered to the registered
	 * {@link PMTransListener}s.
	 *
     * @param method 	 A representation of an external payment method
	 *                   (credit card, sepa, ...)
     * @param params  {@link PMPaymentParams}
	 * @param consumable Whether the resulting payment will be consumable or not
	 */
	public static void transaction(final Context context,
								   final PMPaymentMethod method,
								   final PMPaymentParams params,
								   final boolean consumable) {
		requireNonNull(method, "method");
		requireNonNull(params, "parameters");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				service.startTask(new TransactionTask(context, method, params, consumable));
			}
		})).bindToService();
	}

	/**
	 * params is not checked and may be null; it is passed through unchanged.
	 */
	public static void generateToken(final Context context,
									 final PMPaymentMethod method,
									 final PMPaymentParams params,
									 final PMService.ServiceMode mode,
									 final String merchantPublicKey) {
		requireNonNull(method, "method");
		requireNonNull(merchantPublicKey, "merchantPublicKey");
		requireNonNull(mode, "mode");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				service.startTask(new PaymentMethodServiceTask(context, method, params, merchantPublicKey, mode));
			}
		})).bindToService();
	}

	public static void generateToken(final Context context,
									 final PMPaymentMethod method,
									 final PMService.ServiceMode mode,
									 final String merchantPublicKey) {
		requireNonNull(method, "method");
		requireNonNull(merchantPublicKey, "merchantPublicKey");
		requireNonNull(mode, "mode");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				// Passes null params, so this overload relies on PaymentMethodServiceTask
				// accepting an absent parameter object.
				service.startTask(new PaymentMethodServiceTask(context, method, null,
						merchantPublicKey, mode));
			}
		})).bindToService();
	}

	/**
	 * Gets a Token from a {@link PMPaymentMethod Payment Method} and
	 * {@link PMPaymentParams parameters}. The result is delivered to the registered
	 * {@link PMGenerateTokenListener}s.
	 *
	 * @param method     A representation of an external payment method
	 *                   (credit card, sepa, ...)
	 * @param params     The parameters for the token generator. (3DS options)
	 */
	public static void generateToken(final Context context,
									 final PMPaymentMethod method,
									 final PMPaymentParams params) {
		// params is optional here and may be null.
		requireNonNull(method, "method");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {			
			@Override
			public void onStarted(PMService service) {
				service.startTask(new PaymentTokenTask(context, method, params));
			}
		})).bindToService();
	}

    /**
     * Gets a Token from a {@link PMPaymentMethod Payment Method}. The result is delivered
     * to the registered {@link PMGenerateTokenListener}s.
     *
     * @param pm               A representation of an external payment method
     *                         (credit card, sepa, ...)
     */
	public static void generateToken(final Context context,
									 final PMPaymentMethod pm) {
		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {			
			@Override
			public void onStarted(PMService service) {
				// No method null check is made in this overload; a null pm reaches
				// PaymentTokenTask as is.
				service.startTask(new PaymentTokenTask(context, pm, null));
			}
		})).bindToService();
	}
	
	/**
	 * Lists the transactions. The result is delivered to the registered
	 * {@link PMListTransListener}s.
	 * 
	 */
	public static void listTransactions(final Context context) {
		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {			
			@Override
			public void onStarted(PMService service) {
				service.startTask(new TransactionsTask(context));
			}
		})).bindToService();
	}
	
	/**
	 * Gets a transaction. The result is delivered to the registered
	 * {@link PMGetTransListener}s.
	 * 
	 * @param transactionId
	 *            the transaction id
	 */
	public static void getTransaction(final Context context,
									  final String transactionId) {
		requireNonNull(transactionId, "transactionId");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {			
			@Override
			public void onStarted(PMService service) {
				service.startTask(new GetTransactionTask(context, transactionId));
			}
		})).bindToService();
	}
	
	/**
	 * Lists the preauthorizations. The result is delivered to the registered
	 * {@link PMListPreauthsListener}s.
	 * 
	 */
	public static void listPreauthorizations(final Context context) {
		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {
			@Override
			public void onStarted(PMService service) {
				service.startTask(new ListPreauthsTask(context));
			}
		})).bindToService();
	}
	
	/**
	 * Gets a preauthorization. The result is delivered to the registered
	 * {@link PMGetPreauthListener}s.
	 * 
	 * @param preauthorizationId
	 *            the preauthorization id
	 */
	public static void getPreauthorization(final Context context, 
			final String preauthorizationId) {
		requireNonNull(preauthorizationId, "preauthorizationId");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {			
			@Override
			public void onStarted(PMService service) {
				service.startTask(new GetPreauthTask(context, preauthorizationId));
			}
		})).bindToService();
	}
	
	
	/**
	 * Launches the background service. The result is delivered to the registered
	 * {@link PMInitListener}s.
	 *
	 * @param mode
	 *            Test or Live mode
     * @param merchantPublicKey
	 *            The merchants public key
	 * @param backgroundListener {@link PMBackgroundListener}
	 * @param deviceId 
	 * 			  To re-register a device with an existing ID you can supply it here              
	 */
	public static void init(final Context context, 
			final PMService.ServiceMode mode,
			final String merchantPublicKey,
			final PMBackgroundListener backgroundListener, 
			final String deviceId) {
		// backgroundListener and deviceId are not checked and may be null.
		requireNonNull(mode, "mode");
		requireNonNull(merchantPublicKey, "merchantPublicKey");
		
		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {			
			@Override
			public void onStarted(PMService service) {
				service.startTask(new InitServiceTask(context, mode, merchantPublicKey, backgroundListener, deviceId));
			}
		})).bindToService(); 
	}
	
	
	/**
	 * Lists the not consumed transactions. The result is delivered to the registered
	 * {@link PMListNotConsTransListener}s.
	 * 
	 */
	public static void getNotConsumedTransactions(final Context context) {
		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {			
			@Override
			public void onStarted(PMService service) {
				service.startTask(new ListNotConsTransTask(context));
			}
		})).bindToService(); 
	}
	
	/**
	 * Lists the not consumed preauthorizations. The result is delivered to the registered
	 * {@link PMListNotConsPreauthsListener}s.
	 * 
	 */
	public static void getNotConsumedPreauthorizations(final Context context) {
		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {			
			@Override
			public void onStarted(PMService service) {
				service.startTask(new PreauthListTask(context));
			}
		})).bindToService(); 
	}
	
	/**
	 * Sets a transaction as consumed. The result is delivered to the registered
	 * {@link PMConsumeTransListener}s.
	 *
     * @param transactionId The ID of the transaction.
	 */
	public static void consumeTransaction(final Context context,
										 final String transactionId) {
		requireNonNull(transactionId, "transactionId");

		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {			
			@Override
			public void onStarted(PMService service) {
				service.startTask(new ConsumeTransactionTask(context, transactionId));
			}
		})).bindToService(); 
	}
	
	/**
	 * Sets a transaction as consumed. The result is delivered to the registered
	 * {@link PMConsumeTransListener}s.
	 *
     * @param trans a transaction object to be consumed.
	 */
	public static void consumeTransaction(final Context context,
										  final Transaction trans) {
		requireNonNull(trans, "transaction");
		// Delegates to the id overload, which checks the id itself for null.
		consumeTransaction(context, trans.getId());
	}
	
	/**
	 * Sets a preauthorization as consumed. The result is delivered to the registered
	 * {@link PMConsumePreauthListener}s.
	 * 
	 * @param preauthorizationId
	 *            a preauthorization id
	 */
	public static void consumePreauthorization(final Context context,
											   final String preauthorizationId) {
		requireNonNull(preauthorizationId, "preauthorizationId");

			(new PMManager(context, new PMManager.BelviVioAsyncStarter() {			
				@Override
				public void onStarted(PMService service) {
					service.startTask(new ConsumePreauthTask(context, preauthorizationId));
				}
			})).bindToService(); 
	}
	
	/**
	 * Sets a preauthorization as consumed. The result is delivered to the registered
	 * {@link PMConsumePreauthListener}s.
	 * 
	 * @param preauth
	 *            a {@link Preauthorization}
	 */
	public static void consumePreauthorization(final Context context,
											   final Preauthorization preauth) {
		requireNonNull(preauth, "preauthorization");
		// Delegates to the id overload, which checks the id itself for null.
		consumePreauthorization(context, preauth.getId());		
	}
	
	/**
	 * Registers the device to get a new device ID. The result is delivered to the registered
	 * {@link PMNewDeviceIdListener}s.
	 * 
	 */
	public static void getNewDeviceId(final Context context) {
		(new PMManager(context, new PMManager.BelviVioAsyncStarter() {			
			@Override
			public void onStarted(PMService service) {
				service.startTask(new DeviceIdTask(context));
			}
		})).bindToService(); 
	}
	
	/**
	 * Returns the current device ID.
	 * 
	 * @return current device ID from the client
	 */
	public static String getDeviceId() {
		// Reads static state of PMService without binding; the value is whatever the service last
		// stored there.
		return PMService.privateKey;
	}
	
	/**
	 * Returns true if the service is already initialized, false otherwise. 
	 */
	public static boolean isInit() {
		// Reads a static flag directly; no binding takes place.
		return PMService.running;
	}
	
	/**
	 * Returns true if foreground service is enabled.
	 */
	public static boolean isForegroundEnabled() {
		return PMService.foreground;
	}
	
	/**
	 * Sets whether the service should try to run in foreground.
	 */
	public static void setForegroundEnabled(boolean enabled) {
		// Only writes a static field shared by all callers; no binding or service call is made
		// here.
		PMService.foreground = enabled;
	}
	
	public static PMService.NotificationBuilder getForegroundNotificationBuilder() {
		return PMService.notificationBuilder;
	}
	
	public static void setForegroundNotificationBuilder(PMService.NotificationBuilder nb) {
		PMService.notificationBuilder = nb;
	}
	
	/**
	 * Return the version of the library. 
	 */
	public static String getVersion() {
		// A hard-coded literal that must be updated by hand along with the library version.
		return "1.2.0";
	}

	/**
	 * Manifest checks run before any start or bind, so a misconfigured app gets a RuntimeException
	 * on the caller's thread. startService comes before bindService so the service keeps running
	 * after the unbind that follows the starter.
	 */
	private void bindToService() {
		Intent intent = new Intent(this.context, PMService.class);

		checkServiceDeclared(this.context, intent);

		checkInternetPermission(this.context);

		this.context.startService(intent);
		// The bind uses its own intent; the started intent is not reused.
		Intent bindingIntent = new Intent(this.context, PMService.class);
		// Stored on the instance so the worker thread can unbind this same connection.
		this.connection = new BoundServiceConnection();
		this.context.getApplicationContext().bindService(bindingIntent, this.connection,
				Context.BIND_AUTO_CREATE);
	}

	private static void checkServiceDeclared(Context context, Intent intent) {
		// An empty result means no service in the manifest matches the explicit intent.
		if (context.getPackageManager().queryIntentServices(intent, 0)
				.isEmpty()) {
			throw new RuntimeException("You have not declared "
					+ PMService.class.getName()
					+ " as service in your manifest file!");
		}
	}

	private static void checkInternetPermission(Context context) {
		if (!hasPermission(context, "android.permission.INTERNET")) {
			throw new RuntimeException(
					"You have not declared "
							+ " <uses-permission android:name=\"android.permission.INTERNET\" /> in your manifest file!");
		}
	}

	private static boolean hasPermission(Context context, String permission) {
		// Within the app's own process this checks the app's own granted permissions.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Rejects only null; empty strings and other values pass through.
	 */
	private static void requireNonNull(Object o, String name) {
		if (o == null) {
			throw new IllegalArgumentException(name + "cannot be null.");
		}
	}
}
