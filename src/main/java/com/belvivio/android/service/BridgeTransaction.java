/*
 * Holds a transaction result from JSON: three strings plus nested payment, processing and
 * identification objects, carried between Android components as a Parcelable. fromJson reads the
 * top-level keys and hands each nested object, turned back into text, to the matching type's own
 * parser. listFromJson applies fromJson to every element of an array. Parceling writes the three
 * strings and then the three nested parcelables, and readFromParcel reads them back in the same
 * order.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeTransaction implements Parcelable {
	private String mode;

	private String channel;

	private String response;

	private BridgePayment payment;

	private BridgeProcessing processing;

	private BridgeIdentification identification;

	private BridgeTransaction() {
	}

	private BridgeTransaction(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mode);
		dest.writeString(channel);
		dest.writeString(response);
		// Nested objects are written with their class name, and a null field writes a null marker,
		// so absent nested parts come back as null.
		dest.writeParcelable(payment, 0);
		dest.writeParcelable(processing, 0);
		dest.writeParcelable(identification, 0);
	}

	private void readFromParcel(Parcel in) {
		mode = in.readString();
		channel = in.readString();
		response = in.readString();
		// readParcelable needs a class loader that can find each nested type's CREATOR. The three
		// reads must follow the write order of payment, processing and identification.
		payment = in.readParcelable(BridgePayment.class.getClassLoader());
		processing = in.readParcelable(BridgeProcessing.class.getClassLoader());
		identification = in.readParcelable(BridgeIdentification.class
				.getClassLoader());
	}

	public static final Parcelable.Creator<BridgeTransaction> CREATOR = new Parcelable.Creator<BridgeTransaction>() {
		public BridgeTransaction createFromParcel(Parcel in) {
			return new BridgeTransaction(in);
		}

		public BridgeTransaction[] newArray(int size) {
			return new BridgeTransaction[size];
		}
	};

	private String getMode() {
		return mode;
	}

	private String getChannel() {
		return channel;
	}

	private String getResponse() {
		return response;
	}

	private BridgePayment getPayment() {
		return payment;
	}

	public final BridgeProcessing getProcessing() {
		return processing;
	}

	public final BridgeIdentification getIdentification() {
		return identification;
	}

	private void parseJson(String json) throws JSONException {
		JSONObject jsonRoot = new JSONObject(json);
		boolean apply = false;

		if (!jsonRoot.isNull("mode")) {
			apply = true;
			mode = jsonRoot.getString("mode");
		}

		if (!jsonRoot.isNull("channel")) {
			apply = true;
			channel = jsonRoot.getString("channel");
		}

		if (!jsonRoot.isNull("response")) {
			apply = true;
			response = jsonRoot.getString("response");
		}

		if (!jsonRoot.isNull("payment")) {
			apply = true;
			payment = BridgePayment
					.fromJson(jsonRoot.get("payment").toString());
		}

		if (!jsonRoot.isNull("processing")) {
			apply = true;
			processing = BridgeProcessing.parse(jsonRoot.get("processing")
					.toString());
		}

		if (!jsonRoot.isNull("identification")) {
			apply = true;
			identification = BridgeIdentification.fromJson(jsonRoot.get(
					"identification").toString());
		}

		if (!apply) {
			throw new JSONException(
					"Cannot parse BridgeTransaction, no matching fields found "
			);
		}
	}

	/**
	 * Each key is applied only when present and not JSON null. Nested values are passed on as JSON
	 * text, so an error in a nested part is thrown here even if the outer keys matched. For
	 * example, {"mode":"x","payment":{}} throws, because the payment parser finds no code. The
	 * final check throws only when none of the six keys was present.
	 */
	public static BridgeTransaction fromJson(String json) throws JSONException {
		BridgeTransaction result = new BridgeTransaction();
		JSONObject jsonRoot = new JSONObject(json);
		boolean apply = false;

		if (!jsonRoot.isNull("mode")) {
			apply = true;
			result.mode = jsonRoot.getString("mode");
		}

		if (!jsonRoot.isNull("channel")) {
			apply = true;
			result.channel = jsonRoot.getString("channel");
		}

		if (!jsonRoot.isNull("response")) {
			apply = true;
			result.response = jsonRoot.getString("response");
		}

		if (!jsonRoot.isNull("payment")) {
			apply = true;
			result.payment = BridgePayment.fromJson(jsonRoot.get("payment")
					.toString());
		}

		if (!jsonRoot.isNull("processing")) {
			apply = true;
			result.processing = BridgeProcessing.parse(jsonRoot.get(
					"processing").toString());
		}

		if (!jsonRoot.isNull("identification")) {
			apply = true;
			result.identification = BridgeIdentification
					.fromJson(jsonRoot.get("identification").toString());
		}

		if (!apply) {
			throw new JSONException(
					"Cannot parse BridgeTransaction, no matching fields found "
			);
		}
		return result;
	}

	/**
	 * Elements are parsed one by one with fromJson, so a single bad element aborts the whole list.
	 * An empty array gives an empty fixed-size list.
	 */
	static Collection<BridgeTransaction> listFromJson(String json)
			throws JSONException {
		JSONArray jsonRoot = new JSONArray(json);
		BridgeTransaction[] result = new BridgeTransaction[jsonRoot.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = fromJson(jsonRoot.get(i).toString());
		}
		return Arrays.asList(result);
	}

}
