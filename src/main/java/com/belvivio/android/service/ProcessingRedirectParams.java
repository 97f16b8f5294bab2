/*
 * Parcelable holding four string values of a redirect, read from the JSON keys PaReq, TermUrl, MD
 * and response_url. fromJson fills a new instance through parseJson, and fromJsonArray does so for
 * each array element. The parcel methods copy the four strings in one fixed order.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessingRedirectParams implements Parcelable {
	
	private String paReq;
	private String termUrl;
	private String md;
	private String responseUrl;


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// readFromParcel must use the same order, paReq, termUrl, md, responseUrl, because the
		// strings are read back by position.
		out.writeString(paReq);
		out.writeString(termUrl);
		out.writeString(md);
		out.writeString(responseUrl);
	}

	private void readFromParcel(Parcel in) {
    	paReq = in.readString();
    	termUrl = in.readString();
    	md = in.readString();
    	responseUrl = in.readString();
	}
	
	private ProcessingRedirectParams(){}

	private ProcessingRedirectParams(Parcel in) {
		readFromParcel(in);
	}
	
	private String getPaReq() {
		return paReq;
	}
	
	private String getTermUrl() {
		return termUrl;
	}
	
	private String getMd() {
		return md;
	}
	
	private String getResponseUrl() {
		return responseUrl;
	}
	
	private void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		// The key names must match exactly and by case: three keys are capitalised and one uses
		// snake_case.
		boolean atLeastOneFieldParsed = false;
	    
		// Each key is optional. For example, {"MD":"x"} sets md only and leaves the other three
		// null.
		if (!object.isNull("PaReq")) {
			atLeastOneFieldParsed = true;
			paReq = object.getString("PaReq");
		}
		
		if (!object.isNull("TermUrl")) {
			atLeastOneFieldParsed = true;
			termUrl = object.getString("TermUrl");
		}
		
		if (!object.isNull("MD")) {
			atLeastOneFieldParsed = true;
			md = object.getString("MD");
		}
		
		if (!object.isNull("response_url")) {
			atLeastOneFieldParsed = true;
			responseUrl = object.getString("response_url");
		}
		
		// This is thrown only when all four keys are absent or null, so an empty object is
		// rejected.
		if (!atLeastOneFieldParsed) {
			throw new JSONException("Cannot parse BridgeProcessingRedirectParams, no matching fields found ");
		}
	}
	
	public static ProcessingRedirectParams fromJson(String json) throws JSONException {
		ProcessingRedirectParams params = new ProcessingRedirectParams();
		params.parseJson(json);
		return params;
	}
	
    static Collection<ProcessingRedirectParams> fromJsonArray(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		ProcessingRedirectParams[] resultArray = new ProcessingRedirectParams[array.length()];
		for (int i = 0; i < resultArray.length; i++) {
			// Elements are parsed one by one from their text. The first element that fails ends
			// the call with JSONException.
			resultArray[i] = ProcessingRedirectParams.fromJson(array.get(i).toString());
		}
    	return Arrays.asList(resultArray);
    }

    public static final Parcelable.Creator<ProcessingRedirectParams> CREATOR = new Parcelable.Creator<ProcessingRedirectParams>() {
    	public ProcessingRedirectParams createFromParcel(Parcel in) {
    	    return new ProcessingRedirectParams(in);
    	}

    	public ProcessingRedirectParams[] newArray(int size) {
    	    return new ProcessingRedirectParams[size];
    	}
    };
}
