/*
 * Holds a single optional payment code read from JSON and carries it between Android components as
 * a Parcelable. fromJson builds one instance from a JSON object, and listFromJson builds a list
 * from a JSON array. The single string is the whole parcel content, so writeToParcel and
 * readFromParcel need no order beyond that one value.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgePayment implements Parcelable {
	private String code;

	private BridgePayment() {
	}

	private BridgePayment(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
	}

	private void readFromParcel(Parcel in) {
		code = in.readString();
	}

	public static final Parcelable.Creator<BridgePayment> CREATOR = new Parcelable.Creator<BridgePayment>() {
		public BridgePayment createFromParcel(Parcel in) {
			return new BridgePayment(in);
		}

		public BridgePayment[] newArray(int size) {
			return new BridgePayment[size];
		}
	};

	private String getCode() {
		return code;
	}

	private void parseJson(String json) throws JSONException {
		JSONObject jsonRoot = new JSONObject(json);
		boolean apply = false;

		if (!jsonRoot.isNull("code")) {
			apply = true;
			code = jsonRoot.getString("code");
		}

		if (!apply) {
			throw new JSONException(
					"Cannot parse BridgePayment, no matching fields found ");
		}
	}

	/**
	 * The code is copied only when the key is present and not JSON null. Otherwise no field
	 * matched, so this throws: {} or {"code":null} fails instead of giving an instance with a null
	 * code.
	 */
	public static BridgePayment fromJson(String json) throws JSONException {
		BridgePayment result = new BridgePayment();
		JSONObject jsonRoot = new JSONObject(json);
		boolean apply = false;

		if (!jsonRoot.isNull("code")) {
			apply = true;
			result.code = jsonRoot.getString("code");
		}

		if (!apply) {
			throw new JSONException(
					"Cannot parse BridgePayment, no matching fields found ");
		}
		return result;
	}

	/**
	 * Each element is re-serialised and parsed by fromJson, so one element without a code fails
	 * the whole array. An empty array yields an empty fixed-size list.
	 */
	static Collection<BridgePayment> listFromJson(String json)
			throws JSONException {
		JSONArray jsonRoot = new JSONArray(json);
		BridgePayment[] result = new BridgePayment[jsonRoot.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = fromJson(jsonRoot.get(i).toString());
		}
		return Arrays.asList(result);
	}

}
