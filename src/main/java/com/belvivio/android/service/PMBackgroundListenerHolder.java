/*
 * Static helpers turn a JSON response string into one API model object or a collection of them,
 * choosing the parser by comparing the requested class with eight model classes. With isWrapped
 * set, the payload is first taken from the top-level "data" member. A class outside that set ends
 * in UnknownTypeException. Separately, instances pair a PMBackgroundListener with a ReentrantLock;
 * only the one-argument constructor creates the lock.
 */
package com.belvivio.android.service;

import com.belvivio.android.api.Client;
import com.belvivio.android.api.Device;
import com.belvivio.android.api.Offer;
import com.belvivio.android.api.Payment;
import com.belvivio.android.api.Preauthorization;
import com.belvivio.android.api.Refund;
import com.belvivio.android.api.Subscription;
import com.belvivio.android.api.Transaction;
import com.belvivio.android.listener.PMBackgroundListener;

import java.util.Collection;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class PMBackgroundListenerHolder {
	 
	/**
	 * Its constructor is private, so only code inside this class can create one.
	 */
	public static final class ParseException extends RuntimeException {
		private static final long serialVersionUID = -784704650486706835L;

		private ParseException(String message) {
	        super(message);
	    }
	}
	
	/**
	 * A checked exception, thrown by both parse methods when targetType matches none of the known
	 * model classes.
	 */
	public static final class UnknownTypeException extends Exception {
		private static final long serialVersionUID = -8846198328433710619L;
	}

	
	/**
	 * Matching uses Class.equals, so only the exact model class is accepted and a subclass falls
	 * through to UnknownTypeException. For example, parseResponse(s, Transaction.class, true) with
	 * s = {"data":{…}} passes the inner object's JSON text to Transaction.fromJson.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T parseResponse(String response, Class<T> targetType, boolean isWrapped) throws JSONException, UnknownTypeException {
		
		// wrapped responses carry the payload under "data"
		if(isWrapped) {
		    JSONObject parentObject = new JSONObject(response);
	        // org.json's get throws JSONException when "data" is missing. toString serializes the
	        // member back to text because the model parsers take a string.
	        response = parentObject.get("data").toString();
		}
		
		
		if (targetType.equals(Refund.class)) {
	        return (T) Refund.fromJson(response);
	    }
	    if (targetType.equals(Transaction.class)) {
	        return (T) Transaction.fromJson(response);
	    }
	    if (targetType.equals(Device.class)) {
	        return (T) Device.fromJson(response);
	    }
	    if (targetType.equals(Subscription.class)) {
	        return (T) Subscription.fromJson(response);
	    }
	    if (targetType.equals(Offer.class)) {
	        return (T) Offer.fromJson(response);
	    }
	    if (targetType.equals(Payment.class)) {
	        return (T) Payment.fromJson(response);
	    }
	    if (targetType.equals(Client.class)) {
	        return (T) Client.fromJson(response);
	    }
	    
	    if (targetType.equals(Preauthorization.class)) {
	        return (T) Preauthorization.fromJson(response);
	    }
	    
	    
	    throw new UnknownTypeException();
	}
	


    /**
     * Unwraps "data" and dispatches in the same way as parseResponse, but calls each model's
     * listFromJson and casts the result to a collection of the requested type.
     */
    @SuppressWarnings("unchecked")
    public static <T> Collection<T> parseList(String response, Class<T> targetType, boolean isWrapped) throws JSONException, UnknownTypeException {
        
        if(isWrapped) {
            JSONObject parentObject = new JSONObject(response);
            response = parentObject.get("data").toString();
        }
        
        
        if (targetType.equals(Refund.class)) {
            return (Collection<T>) Refund.listFromJson(response);
        }
        if (targetType.equals(Transaction.class)) {
            return (Collection<T>) Transaction.listFromJson(response);
        }
        if (targetType.equals(Device.class)) {
            return (Collection<T>) Device.listFromJson(response);
        }
        if (targetType.equals(Subscription.class)) {
            return (Collection<T>) Subscription.listFromJson(response);
        }
        if (targetType.equals(Offer.class)) {
            return (Collection<T>) Offer.listFromJson(response);
        }
        if (targetType.equals(Payment.class)) {
            return (Collection<T>) Payment.listFromJson(response);
        }
        if (targetType.equals(Client.class)) {
            return (Collection<T>) Client.listFromJson(response);
        }
        
        if (targetType.equals(Preauthorization.class)) {
            return (Collection<T>) Preauthorization.listFromJson(response);
        }
        
        
        throw new UnknownTypeException();
    }
    
    
    
	
	public PMBackgroundListener backgroundListener;
	
	public ReentrantLock lock;
	
	/**
	 * Leaves both the listener and the lock null, so getLock returns null for instances made this
	 * way.
	 */
	public PMBackgroundListenerHolder() {
		
	}
	
	/**
	 * Creates a fresh lock for each holder, so holders never share a lock.
	 */
	public PMBackgroundListenerHolder(PMBackgroundListener backgroundListener) {
		this.lock = new ReentrantLock();
		this.backgroundListener = backgroundListener;
	}
	

	public PMBackgroundListener getBackgroundListener() {
		return backgroundListener;
	}

	/**
	 * Replaces only the listener; the lock from construction stays the same.
	 */
	public void setBackgroundListener(PMBackgroundListener backgroundListener) {
		this.backgroundListener = backgroundListener;
	}

	public ReentrantLock getLock() {
		return lock;
	}

	
		
}
