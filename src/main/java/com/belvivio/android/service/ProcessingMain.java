/*
 * Parcelable wrapper around a single transaction object read from a JSON response. fromJson builds
 * an empty instance and fills it through parseJson, which hands the nested object to
 * BridgeTransaction.fromJson. fromJsonArray repeats this for each element of a JSON array, and the
 * parcel methods move the transaction between components.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessingMain implements Parcelable {

	private BridgeTransaction transaction;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(transaction, 0);
	}

	private void readFromParcel(Parcel in) {
    	transaction = in.readParcelable(BridgeTransaction.class.getClassLoader());
	}
	
	private ProcessingMain(){}

	private ProcessingMain(Parcel in) {
		readFromParcel(in);
	}
	
	public final BridgeTransaction getTransaction() {
		return transaction;
	}
	
	private void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		boolean atLeastOneFieldParsed = false;
	    
		// isNull is true both for a missing key and for an explicit JSON null. In either case
		// transaction stays unset, and because it is the only field, the parse fails.
		if (!object.isNull("transaction")) {
			atLeastOneFieldParsed = true;
			// The nested value is turned back into text and parsed again by BridgeTransaction.
			transaction = BridgeTransaction.fromJson(object.get("transaction").toString());
		}
		
		if (!atLeastOneFieldParsed) {
			throw new JSONException("Cannot parse BridgeMain, no matching fields found ");
		}
	}
	
	public static ProcessingMain fromJson(String json) throws JSONException {
		ProcessingMain main = new ProcessingMain();
		main.parseJson(json);
		return main;
	}
	
    static Collection<ProcessingMain> fromJsonArray(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		ProcessingMain[] resultArray = new ProcessingMain[array.length()];
		for (int i = 0; i < resultArray.length; i++) {
			// If any element fails to parse, the whole call ends with JSONException. An empty
			// array yields an empty list.
			resultArray[i] = ProcessingMain.fromJson(array.get(i).toString());
		}
    	return Arrays.asList(resultArray);
    }

    public static final Parcelable.Creator<ProcessingMain> CREATOR = new Parcelable.Creator<ProcessingMain>() {
    	public ProcessingMain createFromParcel(Parcel in) {
    	    return new ProcessingMain(in);
    	}

    	public ProcessingMain[] newArray(int size) {
    	    return new ProcessingMain[size];
    	}
    };
}
