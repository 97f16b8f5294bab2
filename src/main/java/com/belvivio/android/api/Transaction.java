/*
 * Holds one transaction record, built from JSON by fromJson or listFromJson, or rebuilt from a
 * Parcel through CREATOR. populateFromJson sets each field whose key is present and non-null,
 * hands the nested payment, preauthorization and client objects to those types' fromJson, and
 * rejects an object with none of the thirteen keys. The Parcel format is a fixed sequence that
 * writeToParcel and readFromParcel must keep identical: id and amount, two ints, three more
 * strings, the livemode flag as an int, two dates as epoch milliseconds or -1, then three nested
 * Parcelables.
 */
package com.belvivio.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transaction implements Parcelable {
	
	private String id;
	private String amount;
	/**
	 * Left at 0 when origin_amount is missing or null, unlike amount, which stays null.
	 */
	private int originAmount;
	private int responseCode;
	private String currency;
	private String status;
	private String description;
	private boolean livemode;
	private Date createdAt;
	private Date updatedAt;
	private Payment payment;
	private Preauthorization preauthorization;
	private Client client;

	private Transaction() {
		
	}
	
	public Transaction(Parcel src) {
		readFromParcel(src);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(amount);
		// originAmount and responseCode are written back to back, and readFromParcel reads them in
		// the same order. Because both are ints, swapping either side would mix them up with no
		// error.
		dest.writeInt(originAmount);
		dest.writeInt(responseCode);
		dest.writeString(currency);
		dest.writeString(status);
		dest.writeString(description);
		dest.writeInt(livemode ? 1 : 0);
		dest.writeLong(createdAt != null ? createdAt.getTime() : -1L);
		dest.writeLong(updatedAt != null ? updatedAt.getTime() : -1L);
		dest.writeParcelable(payment, 0);
		dest.writeParcelable(preauthorization, 0);
		dest.writeParcelable(client, 0);
	}

	/**
	 * Mirrors writeToParcel step for step, so a new field must be added at the same position in
	 * both methods.
	 */
	public void readFromParcel(Parcel src) {
		id = src.readString();
		amount = src.readString();
		originAmount = src.readInt();
		responseCode = src.readInt();
		currency = src.readString();
		status = src.readString();
		description = src.readString();
		livemode = src.readInt() != 0;
		long createdTime = src.readLong();
		// -1 is the null marker that writeToParcel writes for a missing date.
		createdAt = createdTime != -1L ? new Date(createdTime) : null;
		long updatedTime = src.readLong();
		updatedAt = updatedTime != -1L ? new Date(updatedTime) : null;
		payment = src.readParcelable(Payment.class.getClassLoader());
		// Each nested object is read with its own class's loader, in the order payment,
		// preauthorization, client; a null written there reads back as null.
		preauthorization = src.readParcelable(Preauthorization.class.getClassLoader());
		client = src.readParcelable(Client.class.getClassLoader());
	}

		
	public String getId() {
		return id;
	}
		
	
	public String getAmount() {
		return amount;
	}
		
	
	public int getOriginAmount() {
		return originAmount;
	}
		
	
	public int getResponseCode() {
		return responseCode;
	}
		
	
	public String getCurrency() {
		return currency;
	}
		
	
	public String getStatus() {
		return status;
	}
		
	
	public String getDescription() {
		return description;
	}
		
	
	public boolean getLivemode() {
		return livemode;
	}
		
	
	public Date getCreatedAt() {
		if (createdAt == null) {
			return null;
		}
		// Returns a copy, so changing the result does not change createdAt.
		return new Date(createdAt.getTime());
	}
		
	
	public Date getUpdatedAt() {
		if (updatedAt == null) {
			return null;
		}
		return new Date(updatedAt.getTime());
	}
		
	
	public Payment getPayment() {
		return payment;
	}
		
	
	public Preauthorization getPreauthorization() {
		return preauthorization;
	}
		
	
	public Client getClient() {
		return client;
	}
		
	private void populateFromJson(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		
		// Becomes true on the first recognized non-null key. An object like {"origin_amount":0} is
		// accepted, while {"note":"x"} throws below.
		boolean hasElements = false;		
		
		if (!jsonObject.isNull("id")) {
			hasElements = true;
			this.id = jsonObject.getString("id");
		}
			
		if (!jsonObject.isNull("amount")) {
			hasElements = true;
			this.amount = jsonObject.getString("amount");
		}
			
		if (!jsonObject.isNull("origin_amount")) {
			hasElements = true;
			this.originAmount = jsonObject.getInt("origin_amount");
		}
			
		if (!jsonObject.isNull("response_code")) {
			hasElements = true;
			this.responseCode = jsonObject.getInt("response_code");
		}
			
		if (!jsonObject.isNull("currency")) {
			hasElements = true;
			this.currency = jsonObject.getString("currency");
		}
			
		if (!jsonObject.isNull("status")) {
			hasElements = true;
			this.status = jsonObject.getString("status");
		}
			
		if (!jsonObject.isNull("description")) {
			hasElements = true;
			this.description = jsonObject.getString("description");
		}
			
		if (!jsonObject.isNull("livemode")) {
			hasElements = true;
			this.livemode = jsonObject.getBoolean("livemode");
		}
			
		if (!jsonObject.isNull("created_at")) {
			hasElements = true;
			// The JSON number is passed to the Date constructor as epoch milliseconds.
			this.createdAt = new Date(jsonObject.getLong("created_at"));
		}
			
		if (!jsonObject.isNull("updated_at")) {
			hasElements = true;
			this.updatedAt = new Date(jsonObject.getLong("updated_at"));
		}
			
		if (!jsonObject.isNull("payment")) {
			hasElements = true;
			this.payment = Payment.fromJson(jsonObject.get("payment").toString());
		}
			
		if (!jsonObject.isNull("preauthorization")) {
			hasElements = true;
			// The nested object is re-serialized and parsed by Preauthorization.fromJson, which
			// throws if that object has none of its keys, so this parse fails too.
			this.preauthorization = Preauthorization.fromJson(jsonObject.get("preauthorization").toString());
		}
			
		if (!jsonObject.isNull("client")) {
			hasElements = true;
			this.client = Client.fromJson(jsonObject.get("client").toString());
		}
		
		if (!hasElements) {
			throw new JSONException("Cannot parse Transaction, no matching fields found " );
		}
	}
	
	public static Transaction fromJson(String json) throws JSONException {
		Transaction instance = new Transaction();
		instance.populateFromJson(json);
		return instance;
	}
	
	public static Collection<Transaction> listFromJson(String json) throws JSONException {
		JSONArray jsonArray = new JSONArray(json);
		
		// Sized from the array length. A JSON null element becomes the text "null", which is not
		// an object, so fromJson throws and the whole list fails.
		Transaction[] items = new Transaction[jsonArray.length()];
		
		for (int i = 0; i < items.length; i++) {
			items[i] = Transaction.fromJson(jsonArray.get(i).toString());
		}
		
		// A fixed-size list backed by the array; add and remove throw
		// UnsupportedOperationException.
		return Arrays.asList(items);
	}
	
	public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
		public Transaction createFromParcel(Parcel source) {
			return new Transaction(source);
		}
	
		public Transaction[] newArray(int size) {
			return new Transaction[size];
		}
	};
	
}
