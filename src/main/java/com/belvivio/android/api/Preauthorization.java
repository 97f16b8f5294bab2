/*
 * Holds one preauthorization record, built from a JSON object by fromJson or listFromJson, or
 * rebuilt from a Parcel through CREATOR. fromJson creates an empty instance and fills it with
 * populateFromJson, which copies each recognized non-null key and parses the nested payment and
 * client objects with their own fromJson. A Parcel carries no field names, so writeToParcel and
 * readFromParcel must handle the fields in the same order and types; the two dates travel as epoch
 * milliseconds.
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

public class Preauthorization implements Parcelable {
	
	private String id;
	private String amount;
	private String status;
	private boolean livemode;
	private Payment payment;
	private Date createdAt;
	private Date updatedAt;
	private Client client;

	/**
	 * Kept private so that instances come only from fromJson or the Parcel constructor.
	 */
	private Preauthorization() {
		
	}
	
	public Preauthorization(Parcel src) {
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
		dest.writeString(status);
		dest.writeInt(livemode ? 1 : 0);
		dest.writeParcelable(payment, 0);
		// A missing date is written as -1, and readFromParcel turns -1 back into null, so the
		// order of these long writes must match the reads.
		dest.writeLong(createdAt != null ? createdAt.getTime() : -1L);
		dest.writeLong(updatedAt != null ? updatedAt.getTime() : -1L);
		dest.writeParcelable(client, 0);
	}

	public void readFromParcel(Parcel src) {
		id = src.readString();
		amount = src.readString();
		status = src.readString();
		livemode = src.readInt() != 0;
		// Each readParcelable must line up with the writeParcelable at the same position in
		// writeToParcel; a null written there comes back as null.
		payment = src.readParcelable(Payment.class.getClassLoader());
		long createdTime = src.readLong();
		createdAt = createdTime != -1L ? new Date(createdTime) : null;
		long updatedTime = src.readLong();
		updatedAt = updatedTime != -1L ? new Date(updatedTime) : null;
		client = src.readParcelable(Client.class.getClassLoader());
	}

		
	public String getId() {
		return id;
	}
		
	
	public String getAmount() {
		return amount;
	}
		
	
	public String getStatus() {
		return status;
	}
		
	
	public boolean getLivemode() {
		return livemode;
	}
		
	
	public Payment getPayment() {
		return payment;
	}
		
	
	public Date getCreatedAt() {
		if (createdAt == null) {
			return null;
		}
		// Returns a new Date, so a caller changing it does not alter this object.
		return new Date(createdAt.getTime());
	}
		
	
	public Date getUpdatedAt() {
		if (updatedAt == null) {
			return null;
		}
		return new Date(updatedAt.getTime());
	}
		
	
	public Client getClient() {
		return client;
	}
		
	private void populateFromJson(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		
		// Any recognized key with a non-null value sets this. An object such as {"livemode":false}
		// passes, while {"other":1} or an object whose keys are all null throws below.
		boolean hasElements = false;		
		
		if (!jsonObject.isNull("id")) {
			hasElements = true;
			this.id = jsonObject.getString("id");
		}
			
		if (!jsonObject.isNull("amount")) {
			hasElements = true;
			this.amount = jsonObject.getString("amount");
		}
			
		if (!jsonObject.isNull("status")) {
			hasElements = true;
			this.status = jsonObject.getString("status");
		}
			
		if (!jsonObject.isNull("livemode")) {
			hasElements = true;
			this.livemode = jsonObject.getBoolean("livemode");
		}
			
		if (!jsonObject.isNull("payment")) {
			hasElements = true;
			this.payment = Payment.fromJson(jsonObject.get("payment").toString());
		}
			
		if (!jsonObject.isNull("created_at")) {
			hasElements = true;
			// The number is read as epoch milliseconds, so 1000 becomes one second after the
			// epoch.
			this.createdAt = new Date(jsonObject.getLong("created_at"));
		}
			
		if (!jsonObject.isNull("updated_at")) {
			hasElements = true;
			this.updatedAt = new Date(jsonObject.getLong("updated_at"));
		}
			
		if (!jsonObject.isNull("client")) {
			hasElements = true;
			this.client = Client.fromJson(jsonObject.get("client").toString());
		}
		
		if (!hasElements) {
			throw new JSONException("Cannot parse Preauthorization, no matching fields found " );
		}
	}
	
	public static Preauthorization fromJson(String json) throws JSONException {
		Preauthorization instance = new Preauthorization();
		instance.populateFromJson(json);
		return instance;
	}
	
	public static Collection<Preauthorization> listFromJson(String json) throws JSONException {
		JSONArray jsonArray = new JSONArray(json);
		
		// The array length fixes the result size; an element that is not a JSON object makes
		// fromJson throw, and the whole call fails.
		Preauthorization[] items = new Preauthorization[jsonArray.length()];
		
		for (int i = 0; i < items.length; i++) {
			items[i] = Preauthorization.fromJson(jsonArray.get(i).toString());
		}
		
		// The list is fixed-size and backed by the array, so add or remove throws
		// UnsupportedOperationException.
		return Arrays.asList(items);
	}
	
	public static final Creator<Preauthorization> CREATOR = new Creator<Preauthorization>() {
		public Preauthorization createFromParcel(Parcel source) {
			return new Preauthorization(source);
		}
	
		public Preauthorization[] newArray(int size) {
			return new Preauthorization[size];
		}
	};
	
}
