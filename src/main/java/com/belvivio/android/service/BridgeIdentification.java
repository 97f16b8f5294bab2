/*
 * Holds two optional string identifiers read from a JSON object and moves them between Android
 * components as a Parcelable. fromJson builds one instance from a JSON object, and listFromJson
 * builds a list from a JSON array by calling fromJson on each element. Parceling writes shortId
 * and then uniqueId, and the CREATOR rebuilds an instance through the private Parcel constructor,
 * which reads them back in that order.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeIdentification implements Parcelable {
	private String shortId;

	private String uniqueId;

	private BridgeIdentification() {
	}

	private BridgeIdentification(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel values are read back by position, so this order must match readFromParcel
		// exactly.
		dest.writeString(shortId);
		dest.writeString(uniqueId);
	}

	private void readFromParcel(Parcel in) {
		shortId = in.readString();
		uniqueId = in.readString();
	}

	public static final Parcelable.Creator<BridgeIdentification> CREATOR = new Parcelable.Creator<BridgeIdentification>() {
		public BridgeIdentification createFromParcel(Parcel in) {
			return new BridgeIdentification(in);
		}

		public BridgeIdentification[] newArray(int size) {
			return new BridgeIdentification[size];
		}
	};

	private String getShortId() {
		return shortId;
	}

	public final String getUniqueId() {
		return uniqueId;
	}

	private void parseJson(String json) throws JSONException {
		JSONObject jsonRoot = new JSONObject(json);
		boolean apply = false;

		if (!jsonRoot.isNull("shortId")) {
			apply = true;
			shortId = jsonRoot.getString("shortId");
		}

		if (!jsonRoot.isNull("uniqueId")) {
			apply = true;
			uniqueId = jsonRoot.getString("uniqueId");
		}

		if (!apply) {
			throw new JSONException(
					"Cannot parse BridgeIdentification, no matching fields found "
			);
		}
	}

	/**
	 * A key is read only when it is present and not JSON null, so a missing key leaves its field
	 * null. If neither key gives a value, this throws instead of returning an empty instance:
	 * {"shortId":"a"} parses, but {} or {"other":1} throws.
	 */
	public static BridgeIdentification fromJson(String json)
			throws JSONException {
		BridgeIdentification result = new BridgeIdentification();
		JSONObject jsonRoot = new JSONObject(json);
		boolean apply = false;

		if (!jsonRoot.isNull("shortId")) {
			apply = true;
			result.shortId = jsonRoot.getString("shortId");
		}

		if (!jsonRoot.isNull("uniqueId")) {
			apply = true;
			result.uniqueId = jsonRoot.getString("uniqueId");
		}

		if (!apply) {
			throw new JSONException(
					"Cannot parse BridgeIdentification, no matching fields found "
			);
		}
		return result;
	}

	/**
	 * Each array element is turned back into text and parsed by fromJson, so one element with
	 * neither key makes the whole call throw. An empty array gives an empty list, and
	 * Arrays.asList returns a fixed-size list.
	 */
	static Collection<BridgeIdentification> listFromJson(String json)
			throws JSONException {
		JSONArray jsonRoot = new JSONArray(json);
		BridgeIdentification[] result = new BridgeIdentification[jsonRoot
				.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = fromJson(jsonRoot.get(i).toString());
		}
		return Arrays.asList(result);
	}

}
