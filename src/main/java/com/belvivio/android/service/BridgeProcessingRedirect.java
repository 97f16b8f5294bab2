/*
 * Holds a redirect target, made of a url string and a nested BridgeRedirectParams value, read from
 * JSON through parse or parseList and passed between Android components as a Parcelable. The
 * nested value is built by BridgeRedirectParams.fromJson and is parcelled as its own Parcelable.
 * Both the JSON and the parcel paths therefore depend on that class.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeProcessingRedirect implements Parcelable {
    
    private BridgeRedirectParams parameters;
    private String url;
    
    /**
     * Android's unmarshalling looks this static field up by name; createFromParcel rebuilds an
     * instance through the private Parcel constructor.
     */
    public static final Parcelable.Creator<BridgeProcessingRedirect> CREATOR = new Parcelable.Creator<BridgeProcessingRedirect>() {
        public BridgeProcessingRedirect createFromParcel(Parcel in) {
            return new BridgeProcessingRedirect(in);
        }
        
        public BridgeProcessingRedirect[] newArray(int size) {
            return new BridgeProcessingRedirect[size];
        }
    };
    
    public int describeContents() {
        return 0;
    }
    
    public void writeToParcel(Parcel dest, int flags) {
        // Writes parameters before url, the order readFromParcel expects, so both methods must
        // change together; a null parameters value is written as a null marker.
        dest.writeParcelable(this.parameters,0);
        dest.writeString(this.url);
    }
    
    private void readFromParcel(final Parcel in) {
        // Passing BridgeRedirectParams' class loader lets the parcel locate that class when it
        // recreates the nested object.
        this.parameters = in.readParcelable(BridgeRedirectParams.class.getClassLoader());
        this.url = in.readString();
    }
    
    private BridgeRedirectParams getParameters() {
        return this.parameters;
    }

    private String getUrl() {
        return this.url;
    }
    
    private void parseJson(final String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        
        boolean logicParsed = false;
        
        if ( !jsonObject.isNull("parameters")) {
            logicParsed = true;
            this.parameters = BridgeRedirectParams.fromJson(jsonObject.get("parameters").toString());
        }
        
        if ( !jsonObject.isNull("url")) {
            logicParsed = true;
            this.url = jsonObject.getString("url");
        }
        
        if (!logicParsed) {
            throw new JSONException("Cannot parse BridgeProcessingRedirect, no matching fields found " );
        }
    }
    
    /**
     * An absent or JSON-null key leaves its field null, and the call throws only when both
     * parameters and url are missing. For example, {"url":"u"} gives a null parameters value,
     * while {} throws.
     */
    public static BridgeProcessingRedirect parse(final String json) throws JSONException {
        BridgeProcessingRedirect instance = new BridgeProcessingRedirect();
        
        JSONObject jsonObject = new JSONObject(json);
        
        boolean logicParsed = false;
        
        if ( !jsonObject.isNull("parameters")) {
            logicParsed = true;
            // The nested value is serialized back to JSON text and handed to
            // BridgeRedirectParams.fromJson, so that class's own parsing rules decide how it is
            // read.
            instance.parameters = BridgeRedirectParams.fromJson(jsonObject.get("parameters").toString());
        }
        
        if ( !jsonObject.isNull("url")) {
            logicParsed = true;
            instance.url = jsonObject.getString("url");
        }
        
        if (!logicParsed) {
            throw new JSONException("Cannot parse BridgeProcessingRedirect, no matching fields found " );
        }
        
        
        return instance;
    }
    
    /**
     * Each element is parsed on its own through parse, so one element lacking both fields fails
     * the whole list. An empty array gives an empty fixed-size list backed by the array.
     */
    static Collection<BridgeProcessingRedirect> parseList(final String jsonArray) throws JSONException {
        JSONArray jsonObject = new JSONArray(jsonArray);
        BridgeProcessingRedirect[] array = new BridgeProcessingRedirect[jsonObject.length()];
        
        for (int i = 0; i < array.length; ++i ) {
            final String object = jsonObject.get(i).toString();
            BridgeProcessingRedirect newObject = BridgeProcessingRedirect.parse(object); 
            array[i] = newObject;
        }
        
        return Arrays.asList(array);
    }

    /**
     * Private constructor creating an empty instance, filled by parse
     */
    private BridgeProcessingRedirect() {
        
    }
    
    /**
     * Private constructors which are called from the Creator interface
     * of the class
     * @param in the parcel with instance data
     */
    private BridgeProcessingRedirect(final Parcel in) {
        readFromParcel(in);
    }
}
