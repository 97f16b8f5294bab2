/*
 * Parcelable holding a redirect url and its parameter object, both parsed from JSON. parseJson
 * reads url directly and passes the nested parameters value to ProcessingRedirectParams.fromJson,
 * and fromJsonArray does this for each array element. writeToParcel and readFromParcel move both
 * fields between components.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessingRedirect implements Parcelable {

	private ProcessingRedirectParams parameters;
	private String url;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order must match readFromParcel: the nested parcelable first, then the url string.
		out.writeParcelable(parameters, 0);
		out.writeString(url);
	}

	private void readFromParcel(Parcel in) {
    	// The params class loader is needed so that the nested parcelable can be recreated.
    	parameters = in.readParcelable(ProcessingRedirectParams.class.getClassLoader());
    	url = in.readString();
	}
	
	private ProcessingRedirect(){}

	private ProcessingRedirect(Parcel in) {
		readFromParcel(in);
	}
	
	private ProcessingRedirectParams getParameters() {
		return parameters;
	}
	
	private String getUrl() {
		return url;
	}
	
	private void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		boolean atLeastOneFieldParsed = false;
	    
		if (!object.isNull("parameters")) {
			atLeastOneFieldParsed = true;
			// If the nested parameters object has none of its four keys, ProcessingRedirectParams
			// throws, and this parse fails too.
			parameters = ProcessingRedirectParams.fromJson(object.get("parameters").toString());
		}
		
		if (!object.isNull("url")) {
			atLeastOneFieldParsed = true;
			url = object.getString("url");
		}
		
		// This is reached only when both keys are missing or null. One present key is enough.
		if (!atLeastOneFieldParsed) {
			throw new JSONException("Cannot parse BridgeProcessingRedirect, no matching fields found ");
		}
	}
	
	public static ProcessingRedirect fromJson(String json) throws JSONException {
		ProcessingRedirect redirect = new ProcessingRedirect();
		redirect.parseJson(json);
		return redirect;
	}
	
    static Collection<ProcessingRedirect> fromJsonArray(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		ProcessingRedirect[] resultArray = new ProcessingRedirect[array.length()];
		for (int i = 0; i < resultArray.length; i++) {
			resultArray[i] = ProcessingRedirect.fromJson(array.get(i).toString());
		}
    	return Arrays.asList(resultArray);
    }

    public static final Parcelable.Creator<ProcessingRedirect> CREATOR = new Parcelable.Creator<ProcessingRedirect>() {
    	public ProcessingRedirect createFromParcel(Parcel in) {
    	    return new ProcessingRedirect(in);
    	}

    	public ProcessingRedirect[] newArray(int size) {
    	    return new ProcessingRedirect[size];
    	}
    };
}
