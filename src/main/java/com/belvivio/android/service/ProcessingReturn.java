/*
 * Parcelable pair of a return code and a message parsed from JSON; only the code can be read from
 * outside, through getCode. fromJson fills a new instance via parseJson, and fromJsonArray does so
 * for each array element. The parcel methods copy both strings in order.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessingReturn implements Parcelable {

	private String code;
	private String message;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This must mirror readFromParcel: code first, then message.
		out.writeString(code);
		out.writeString(message);
	}

	private void readFromParcel(Parcel in) {
    	code = in.readString();
    	message = in.readString();
	}
	
	private ProcessingReturn(){}

	private ProcessingReturn(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * The result is null when the JSON held only a message.
	 */
	public final String getCode() {
		return code;
	}
	
	private String getMessage() {
		return message;
	}
	
	private void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		boolean atLeastOneFieldParsed = false;
	    
		if (!object.isNull("code")) {
			atLeastOneFieldParsed = true;
			code = object.getString("code");
		}
		
		if (!object.isNull("message")) {
			atLeastOneFieldParsed = true;
			message = object.getString("message");
		}
		
		// This happens only when neither code nor message is present and non-null. For example,
		// {"message":"m"} parses with code null.
		if (!atLeastOneFieldParsed) {
			throw new JSONException("Cannot parse BridgeProcessingReturn, no matching fields found ");
		}
	}
	
	public static ProcessingReturn fromJson(String json) throws JSONException {
		ProcessingReturn returnData = new ProcessingReturn();
		returnData.parseJson(json);
		return returnData;
	}
	
    static Collection<ProcessingReturn> fromJsonArray(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		ProcessingReturn[] resultArray = new ProcessingReturn[array.length()];
		for (int i = 0; i < resultArray.length; i++) {
			// One failing element aborts the whole array. An empty array gives an empty fixed-size
			// list from Arrays.asList.
			resultArray[i] = ProcessingReturn.fromJson(array.get(i).toString());
		}
    	return Arrays.asList(resultArray);
    }

    public static final Parcelable.Creator<ProcessingReturn> CREATOR = new Parcelable.Creator<ProcessingReturn>() {
    	public ProcessingReturn createFromParcel(Parcel in) {
    	    return new ProcessingReturn(in);
    	}

    	public ProcessingReturn[] newArray(int size) {
    	    return new ProcessingReturn[size];
    	}
    };
}
