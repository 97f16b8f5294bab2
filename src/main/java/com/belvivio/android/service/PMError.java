package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class to represent an error occurred within the PMService.
 * 
 */
public class PMError extends Exception implements Parcelable
{
	
	/**
	 * Exception is Serializable; keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 2025577672974378184L;
	
	/**
	 * Enumeration to represent the type of error that can occur in the PMService.
	 * Please check the error message for more details.
	 * 
	 */
    public enum Type
    {
        INTERNAL,
        NOT_INIT,
        WRONG_PARAMS,
        IO,
        API,
        BRIDGE,
		SAFE_STORE
    }
    
    public enum BridgeError {
    	CC_INVALID_CVC,
    	CC_INVALID_EXPIRY,
    	CC_INVALID_EXP_YEAR,
    	CC_INVALID_EXP_MONTH,
    	INVALID_NUMBER,
    	INVALID_HOLDER,
    	UNKNOWN
    }
    
    public enum SafeStoreError {
    	SAFE_STORE_BLOCKED,
    	SAFE_STORE_INCORRECT_PASSWORD,
    	UNKNOWN
    }
    
    private Type type;
    private String message;
    private int httpCode;
    /**
     * Defaults are non-null so writeToParcel can call name() on errors that are not bridge or
     * safe-store errors.
     */
    private BridgeError bridgeError = BridgeError.UNKNOWN;
    private SafeStoreError safeStoreError = SafeStoreError.UNKNOWN;

    public PMError(Type type)
    {
        this.type = type;
        // An empty message is stored instead of null; the two-argument constructors may still
        // store null.
        this.message = "";
    }

    public PMError(Type type, String message)
    {
        this.type = type;
        this.message = message;
    }

    /**
     * Only this constructor sets httpCode; every other error reports 0.
     */
    public PMError(String message, int httpCode)
    {
        this.type = Type.API;
        this.message = message;
        this.httpCode = httpCode;
    }
    
    public PMError(BridgeError bridgeError, String message) {
    	this.type = Type.BRIDGE;
    	this.message = message;
    	this.bridgeError = bridgeError;
    }
    
    public PMError(SafeStoreError ssError, String message) {
    	this.type = Type.SAFE_STORE;
    	this.message = message;
    	this.safeStoreError = ssError;
    }
    
    /**
     * Returns the type of the error.
     * 
     * @return type of the error
     */
    public Type getType()
    {
        return type;
    }
    
    /**
     * Returns the error message.
     * 
     * @return error message
     */
    @Override
    public String getMessage()
    {
        // Normalizes a null message to an empty string. toString reads the field directly and may
        // print "null".
        return message != null ? message : "";
    }

    /**
     * Returns the HTTP status code of the request that produces the error.
     * 
     * @return HTTP status code
     */
    public int getHttpCode()
    {
        return httpCode;
    }
    
    public BridgeError getBridgeError() {
    	return bridgeError;
    }
    
    public SafeStoreError getSafeStoreError() {
    	return this.safeStoreError;
    }
    
    /**
     * Returns a string representation of the error.
     * 
     * @return string representation  
     */
    @Override
    public String toString()
    {
        return "Type:" + type + "; Message:" + message + "; HTTP Code:" +
                httpCode;
    }


    /**
     * Initializes a newly created PMError object to contain the given parcel.
     * @param source The parcel to read the data from.
     */
    public PMError(Parcel source) 
    {
	    this.readFromParcel(source);
    }
    
    /**
    * {@inheritDoc}
    */
    public int describeContents()
    { 
	    // No file descriptors are written, so no flags are set.
	    return 0; 
    }
    
    /**
    * {@inheritDoc}
    */
    public void writeToParcel(Parcel dest, int flags)
    {
	    // The write order must match readFromParcel exactly. A null type would make name() throw
	    // here.
	    dest.writeString(this.type.name());
	    dest.writeString(this.message);
	    dest.writeInt(this.httpCode);
	    dest.writeString(this.bridgeError.name());
	    dest.writeString(this.safeStoreError.name());
    }
    
    /**
    * Reads all of the values from the parcel.
    * 
    * @param source The parcel to read the data from.
    */
    public void readFromParcel(Parcel source)
    {
    	// valueOf throws IllegalArgumentException if a constant name written by one side is
    	// missing from the enum on the reading side.
    	this.type = PMError.Type.valueOf(source.readString());
    	this.message = source.readString();
    	this.httpCode = source.readInt();
    	this.bridgeError = PMError.BridgeError.valueOf(source.readString());
    	this.safeStoreError = PMError.SafeStoreError.valueOf(source.readString());
    }
    
    /**
    * Creator class that generates new class instances.
    * 
    */
    public static final Parcelable.Creator<PMError> CREATOR = new Parcelable.Creator<PMError>()
    {
    	
    	/**
        * {@inheritDoc}
        */
	    public PMError createFromParcel(Parcel source)
	    {
	    	return new PMError(source);
	    }
	    
	    /**
         * {@inheritDoc}
         */
	    public PMError[] newArray(int size)
	    {
	    	return new PMError[size];
	    }
    };

	
}
