package com.belvivio.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * a Device
 */
public class Device implements Parcelable {

    // Private member variables
    private String id;
    private String deviceKey;

    /**
     * Android rebuilds a Device from a Parcel through this field, which must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readFromParcel must read in this same order. Swapping the two strings would silently swap id
     * and key, because both have the same type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.deviceKey);

    }

    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.deviceKey = in.readString();

    }


    /**
     * Unique device identifier.
     * @return id
     *      */
    public String getId() {
        return this.id;
    }
    /**
     * The mobile device's key.
     * @return device_key
     *      */
    public String getDevice_key() {
        return this.deviceKey;
    }
    
    
    /**
     * Parses the given json object and populates this object.
     * @param json      JSON representation of object
     * @throws JSONException unable to parse the given json object
     */
    private void populateFromJson(String json) throws JSONException {
    	boolean gotData = false;
    	final JSONObject jsonObject = new JSONObject(json);

    	// A missing key or a JSON null leaves the field null. Parsing fails below only when both
    	// keys are absent.
    	if (!jsonObject.isNull("id")) {
			gotData = true;
			id = jsonObject.getString("id");
		}
		if (!jsonObject.isNull("device_key")) {
			gotData = true;
			deviceKey = jsonObject.getString("device_key");
		}

		if (!gotData) {
			throw new JSONException("Cannot parse Device, no matching fields found ");
		} 
    }
        
    /**
     * Creates a new populated instance of the object.
     * @param json      JSON representation of object
     * @return object
     * @throws JSONException unable to parse the given json object
     */
    public static Device fromJson(String json) throws JSONException {
		Device newObj = new Device();
		newObj.populateFromJson(json);
		return newObj;
	}
    
    /**
     * An empty array yields an empty collection, and one unparseable element makes the whole call
     * throw.
     */
    public static Collection<Device> listFromJson(String json) throws JSONException {
    	JSONArray jsonArray = new JSONArray(json);
    	Device[] arr = new Device[jsonArray.length()];
    	for(int iArr = 0; iArr < arr.length; iArr++){
    		arr[iArr] = Device.fromJson(jsonArray.get(iArr).toString());
    	}
    	return Arrays.asList(arr);
    }

    /**
     * Creates a basic instance of Device
     */
    private Device() {
    }

    public Device(Parcel in) {
        readFromParcel(in);
    }
    

}
