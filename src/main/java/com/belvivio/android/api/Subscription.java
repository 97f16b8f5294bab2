/*
 * Holds one subscription record, built from JSON by fromJson or listFromJson, or rebuilt from a
 * Parcel through CREATOR. populateFromJson copies each recognized non-null key, parses the nested
 * clients and offer objects with Client.fromJson and Offer.fromJson, and throws if none of those
 * keys was present. writeToParcel and readFromParcel share one fixed order: id, the two flags as
 * ints, three dates as epoch milliseconds, then the two nested Parcelables.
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

public class Subscription implements Parcelable {
	
	private String id;
	private boolean livemode;
	private boolean cancelAtPeriodEnd;
	private Date createdAt;
	private Date updatedAt;
	private Date canceledAt;
	/**
	 * Holds a single Client, filled from the JSON key "clients".
	 */
	private Client clients;
	private Offer offer;

	private Subscription() {
		
	}
	
	public Subscription(Parcel src) {
		readFromParcel(src);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeInt(livemode ? 1 : 0);
		// Booleans go into the Parcel as 1 or 0, and reading treats any nonzero int as true.
		dest.writeInt(cancelAtPeriodEnd ? 1 : 0);
		dest.writeLong(createdAt != null ? createdAt.getTime() : -1L);
		dest.writeLong(updatedAt != null ? updatedAt.getTime() : -1L);
		// -1 marks a subscription that has not been canceled
		dest.writeLong(canceledAt != null ? canceledAt.getTime() : -1L);
		dest.writeParcelable(clients, 0);
		dest.writeParcelable(offer, 0);
	}

	public void readFromParcel(Parcel src) {
		id = src.readString();
		// Reads must follow the exact order of writeToParcel, or every later field picks up the
		// wrong data.
		livemode = src.readInt() != 0;
		cancelAtPeriodEnd = src.readInt() != 0;
		long createdTime = src.readLong();
		createdAt = createdTime != -1L ? new Date(createdTime) : null;
		long updatedTime = src.readLong();
		updatedAt = updatedTime != -1L ? new Date(updatedTime) : null;
		long canceledTime = src.readLong();
		canceledAt = canceledTime != -1L ? new Date(canceledTime) : null;
		clients = src.readParcelable(Client.class.getClassLoader());
		offer = src.readParcelable(Offer.class.getClassLoader());
	}

		
	public String getId() {
		return id;
	}
		
	
	public boolean getLivemode() {
		return livemode;
	}
		
	
	public boolean getCancelAtPeriodEnd() {
		return cancelAtPeriodEnd;
	}
		
	
	public Date getCreatedAt() {
		if (createdAt == null) {
			return null;
		}
		return new Date(createdAt.getTime());
	}
		
	
	public Date getUpdatedAt() {
		if (updatedAt == null) {
			return null;
		}
		return new Date(updatedAt.getTime());
	}
		
	
	public Date getCanceledAt() {
		if (canceledAt == null) {
			return null;
		}
		// Returns a fresh copy, so callers cannot change canceledAt through it.
		return new Date(canceledAt.getTime());
	}
		
	
	public Client getClients() {
		return clients;
	}
		
	
	public Offer getOffer() {
		return offer;
	}
		
	private void populateFromJson(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		
		// Any recognized non-null key sets this, even cancel_at_period_end set to false on its
		// own. If it stays false, the method throws after all the checks.
		boolean hasElements = false;		
		
		if (!jsonObject.isNull("id")) {
			hasElements = true;
			this.id = jsonObject.getString("id");
		}
			
		if (!jsonObject.isNull("livemode")) {
			hasElements = true;
			this.livemode = jsonObject.getBoolean("livemode");
		}
			
		// If the key is absent or null, the flag keeps its default of false.
		if (!jsonObject.isNull("cancel_at_period_end")) {
			hasElements = true;
			this.cancelAtPeriodEnd = jsonObject.getBoolean("cancel_at_period_end");
		}
			
		if (!jsonObject.isNull("created_at")) {
			hasElements = true;
			this.createdAt = new Date(jsonObject.getLong("created_at"));
		}
			
		if (!jsonObject.isNull("updated_at")) {
			hasElements = true;
			this.updatedAt = new Date(jsonObject.getLong("updated_at"));
		}
			
		if (!jsonObject.isNull("canceled_at")) {
			hasElements = true;
			// Read as epoch milliseconds; a null or missing value leaves canceledAt null, and
			// getCanceledAt then returns null.
			this.canceledAt = new Date(jsonObject.getLong("canceled_at"));
		}
			
		if (!jsonObject.isNull("clients")) {
			hasElements = true;
			// The nested object is re-serialized and parsed separately; a failure there propagates
			// as a JSONException, and no Subscription is returned.
			this.clients = Client.fromJson(jsonObject.get("clients").toString());
		}
			
		if (!jsonObject.isNull("offer")) {
			hasElements = true;
			this.offer = Offer.fromJson(jsonObject.get("offer").toString());
		}
		
		if (!hasElements) {
			throw new JSONException("Cannot parse Subscription, no matching fields found " );
		}
	}
	
	public static Subscription fromJson(String json) throws JSONException {
		Subscription instance = new Subscription();
		instance.populateFromJson(json);
		return instance;
	}
	
	public static Collection<Subscription> listFromJson(String json) throws JSONException {
		JSONArray jsonArray = new JSONArray(json);
		
		// One slot per array element; an element that is not a JSON object makes the whole call
		// throw.
		Subscription[] items = new Subscription[jsonArray.length()];
		
		for (int i = 0; i < items.length; i++) {
			items[i] = Subscription.fromJson(jsonArray.get(i).toString());
		}
		
		// Arrays.asList gives a fixed-size list backed by the array, so add and remove throw
		// UnsupportedOperationException.
		return Arrays.asList(items);
	}
	
	public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
		public Subscription createFromParcel(Parcel source) {
			return new Subscription(source);
		}
	
		public Subscription[] newArray(int size) {
			return new Subscription[size];
		}
	};
	
}
