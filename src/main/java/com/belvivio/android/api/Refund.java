/*
 * Holds one refund record, built from JSON by fromJson or listFromJson, or rebuilt from a Parcel
 * through CREATOR. Parsing copies each recognized non-null key into its field. The nested
 * transaction is parsed by Transaction.fromJson, which may in turn parse a preauthorization, so
 * one call can walk several levels of the JSON tree. Parcel writing and reading share a fixed
 * field order, with dates as epoch milliseconds and -1 for an absent date.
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

public class Refund implements Parcelable {
	
	private String id;
	private Transaction transaction;
	private String amount;
	private String status;
	/**
	 * Stays 0 when response_code is absent or null in the JSON.
	 */
	private int responseCode;
	private String description;
	private boolean livemode;
	private Date createdAt;
	private Date updatedAt;

	private Refund() {
		
	}
	
	public Refund(Parcel src) {
		readFromParcel(src);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		// The nested transaction is written inline as a Parcelable; readFromParcel reads it
		// second, right after id, and the two methods must stay in step.
		dest.writeParcelable(transaction, 0);
		dest.writeString(amount);
		dest.writeString(status);
		dest.writeInt(responseCode);
		dest.writeString(description);
		dest.writeInt(livemode ? 1 : 0);
		dest.writeLong(createdAt != null ? createdAt.getTime() : -1L);
		dest.writeLong(updatedAt != null ? updatedAt.getTime() : -1L);
	}

	/**
	 * It can also be called on an existing instance, where it overwrites every field from the
	 * Parcel's current position.
	 */
	public void readFromParcel(Parcel src) {
		id = src.readString();
		transaction = src.readParcelable(Transaction.class.getClassLoader());
		amount = src.readString();
		status = src.readString();
		responseCode = src.readInt();
		description = src.readString();
		livemode = src.readInt() != 0;
		long createdTime = src.readLong();
		// -1 is the value written for a null date, so it maps back to null.
		createdAt = createdTime != -1L ? new Date(createdTime) : null;
		long updatedTime = src.readLong();
		updatedAt = updatedTime != -1L ? new Date(updatedTime) : null;
	}

		
	public String getId() {
		return id;
	}
		
	
	public Transaction getTransaction() {
		return transaction;
	}
		
	
	public String getAmount() {
		return amount;
	}
		
	
	public String getStatus() {
		return status;
	}
		
	
	public int getResponseCode() {
		return responseCode;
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
		// Hands out a copy, so mutating the returned Date leaves createdAt unchanged.
		return new Date(createdAt.getTime());
	}
		
	
	public Date getUpdatedAt() {
		if (updatedAt == null) {
			return null;
		}
		return new Date(updatedAt.getTime());
	}
		
	private void populateFromJson(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		
		boolean hasElements = false;		
		
		if (!jsonObject.isNull("id")) {
			hasElements = true;
			this.id = jsonObject.getString("id");
		}
			
		if (!jsonObject.isNull("transaction")) {
			hasElements = true;
			// The nested value is turned back into text and parsed again. If it is not a JSON
			// object, or has no field that Transaction recognizes, the JSONException ends this
			// whole parse.
			this.transaction = Transaction.fromJson(jsonObject.get("transaction").toString());
		}
			
		if (!jsonObject.isNull("amount")) {
			hasElements = true;
			this.amount = jsonObject.getString("amount");
		}
			
		if (!jsonObject.isNull("status")) {
			hasElements = true;
			this.status = jsonObject.getString("status");
		}
			
		if (!jsonObject.isNull("response_code")) {
			hasElements = true;
			this.responseCode = jsonObject.getInt("response_code");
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
			this.createdAt = new Date(jsonObject.getLong("created_at"));
		}
			
		if (!jsonObject.isNull("updated_at")) {
			hasElements = true;
			this.updatedAt = new Date(jsonObject.getLong("updated_at"));
		}
		
		// Throws when not one known key had a non-null value, for example for {} or {"id":null}.
		if (!hasElements) {
			throw new JSONException("Cannot parse Refund, no matching fields found " );
		}
	}
	
	public static Refund fromJson(String json) throws JSONException {
		Refund instance = new Refund();
		instance.populateFromJson(json);
		return instance;
	}
	
	public static Collection<Refund> listFromJson(String json) throws JSONException {
		JSONArray jsonArray = new JSONArray(json);
		
		Refund[] items = new Refund[jsonArray.length()];
		
		// Each element is parsed on its own, but one bad element aborts the whole list.
		for (int i = 0; i < items.length; i++) {
			items[i] = Refund.fromJson(jsonArray.get(i).toString());
		}
		
		// The list is fixed-size, so add or remove throws UnsupportedOperationException.
		return Arrays.asList(items);
	}
	
	public static final Creator<Refund> CREATOR = new Creator<Refund>() {
		public Refund createFromParcel(Parcel source) {
			return new Refund(source);
		}
	
		public Refund[] newArray(int size) {
			return new Refund[size];
		}
	};
	
}
