/*
 * Holds a code and message pair read from JSON text and passed between Android components as a
 * Parcelable. parse reads one object and parseList reads an array of them. parse and parseJson
 * apply the same field rules. writeToParcel and readFromParcel share one field order, which the
 * private Parcel constructor relies on when CREATOR rebuilds an instance.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeProcessingReason implements Parcelable {
    
    private String code;
    private String message;
    
    /**
     * Android's unmarshalling looks this static field up by name; createFromParcel rebuilds an
     * instance through the private Parcel constructor.
     */
    public static final Parcelable.Creator<BridgeProcessingReason> CREATOR = new Parcelable.Creator<BridgeProcessingReason>() {
        public BridgeProcessingReason createFromParcel(Parcel in) {
            return new BridgeProcessingReason(in);
        }
        
        public BridgeProcessingReason[] newArray(int size) {
            return new BridgeProcessingReason[size];
        }
    };
    
    public int describeContents() {
        return 0;
    }
    
    /**
     * Writes code before message, the order readFromParcel reads them back in, so both methods
     * must change together; a null field comes back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.message);
    }
    
    private void readFromParcel(final Parcel in) {
        this.code = in.readString();
        this.message = in.readString();
    }
    
    private String getCode() {
        return this.code;
    }

    private String getMessage() {
        return this.message;
    }
    
    private void parseJson(final String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        
        boolean logicParsed = false;
        
        if ( !jsonObject.isNull("code")) {
            logicParsed = true;
            this.code = jsonObject.getString("code");
        }
        
        if ( !jsonObject.isNull("message")) {
            logicParsed = true;
            this.message = jsonObject.getString("message");
        }
        
        if (!logicParsed) {
            throw new JSONException("Cannot parse BridgeProcessingReason, no matching fields found " );
        }
    }
    
    /**
     * An absent or JSON-null key leaves its field null, and the call throws only when both keys
     * are missing. For example, {"code":"A"} yields code A with a null message, while {} or
     * {"code":null} throws. Malformed text throws from the JSONObject constructor.
     */
    public static BridgeProcessingReason parse(final String json) throws JSONException {
        BridgeProcessingReason instance = new BridgeProcessingReason();
        
        JSONObject jsonObject = new JSONObject(json);
        
        boolean logicParsed = false;
        
        if ( !jsonObject.isNull("code")) {
            logicParsed = true;
            instance.code = jsonObject.getString("code");
        }
        
        if ( !jsonObject.isNull("message")) {
            logicParsed = true;
            instance.message = jsonObject.getString("message");
        }
        
        if (!logicParsed) {
            throw new JSONException("Cannot parse BridgeProcessingReason, no matching fields found " );
        }
        
        
        return instance;
    }
    
    /**
     * Each element is turned back into text and parsed on its own, so one element lacking both
     * fields makes the whole call throw. An empty array gives an empty list. Arrays.asList returns
     * a fixed-size list backed by the array.
     */
    static Collection<BridgeProcessingReason> parseList(final String jsonArray) throws JSONException {
        JSONArray jsonObject = new JSONArray(jsonArray);
        BridgeProcessingReason[] array = new BridgeProcessingReason[jsonObject.length()];
        
        for (int i = 0; i < array.length; ++i ) {
            final String object = jsonObject.get(i).toString();
            BridgeProcessingReason newObject = BridgeProcessingReason.parse(object); 
            array[i] = newObject;
        }
        
        return Arrays.asList(array);
    }

    /**
     * Private constructor creating an empty instance, filled by parse
     */
    private BridgeProcessingReason() {
        
    }
    
    /**
     * Private constructors which are called from the Creator interface
     * of the class
     * @param in the parcel with instance data
     */
    private BridgeProcessingReason(final Parcel in) {
        readFromParcel(in);
    }
}
