/*
 * Parcelable holder for a code and message pair parsed from JSON. fromJson fills a new instance
 * through parseJson, and fromJsonArray does the same for each array element. The parcel methods
 * copy the two strings in a fixed order.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessingReason implements Parcelable {

	private String code;
	private String message;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match readFromParcel, code first and then message, or the values
		// swap on the receiving side.
		out.writeString(code);
		out.writeString(message);
	}

	private void readFromParcel(Parcel in) {
    	code = in.readString();
    	message = in.readString();
	}
	
	private ProcessingReason(){}

	private ProcessingReason(Parcel in) {
		readFromParcel(in);
	}
	
	private String getCode() {
		return code;
	}
	
	private String getMessage() {
		return message;
	}
	
	private void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		// Either key alone is enough. For example, {"code":"a"} gives code a and message null,
		// while {} or two null values throw.
		boolean atLeastOneFieldParsed = false;
	    
		if (!object.isNull("code")) {
			atLeastOneFieldParsed = true;
			code = object.getString("code");
		}
		
		if (!object.isNull("message")) {
			atLeastOneFieldParsed = true;
			message = object.getString("message");
		}
		
		if (!atLeastOneFieldParsed) {
			throw new JSONException("Cannot parse BridgeProcessingReason, no matching fields found ");
		}
	}
	
	public static ProcessingReason fromJson(String json) throws JSONException {
		ProcessingReason reason = new ProcessingReason();
		reason.parseJson(json);
		return reason;
	}
	
    static Collection<ProcessingReason> fromJsonArray(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		ProcessingReason[] resultArray = new ProcessingReason[array.length()];
		for (int i = 0; i < resultArray.length; i++) {
			// Each element is serialized back to text and parsed on its own, so one bad element
			// fails the whole array.
			resultArray[i] = ProcessingReason.fromJson(array.get(i).toString());
		}
    	// Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
    	// remove items.
    	return Arrays.asList(resultArray);
    }

    public static final Parcelable.Creator<ProcessingReason> CREATOR = new Parcelable.Creator<ProcessingReason>() {
    	public ProcessingReason createFromParcel(Parcel in) {
    	    return new ProcessingReason(in);
    	}

    	public ProcessingReason[] newArray(int size) {
    	    return new ProcessingReason[size];
    	}
    };
}
