package com.belvivio.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * a Offer
 */
public class Offer implements Parcelable {

    // Private member variables
    private String id;
    private String name;
    private int amount;
    private String interval;
    private int trialPeriodDays;
    private Date createdAt;
    private Date updatedAt;

    /**
     * Android rebuilds an Offer from a Parcel through this field, which must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readFromParcel reads the same fields in the same order with the same types. An int and a
     * string out of step would misread every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.amount);
        dest.writeString(this.interval);
        // trialPeriodDays is 0 both when the JSON gave 0 and when it gave nothing, so the parcel
        // cannot tell those cases apart either.
        dest.writeInt(this.trialPeriodDays);
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1L);
        dest.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1L);

    }

    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.amount = in.readInt();
        this.interval = in.readString();
        this.trialPeriodDays = in.readInt();
        long createdTime = in.readLong();
        this.createdAt = createdTime != -1L ? new Date(createdTime) : null;
        long updatedTime = in.readLong();
        this.updatedAt = updatedTime != -1L ? new Date(updatedTime) : null;

    }


    /**
     * Unique identifier.
     * @return id
     *      */
    public String getId() {
        return this.id;
    }
    /**
     * Offer's name.
     * @return name
     *      */
    public String getName() {
        return this.name;
    }
    /**
     * The offer's amount.
     * @return amount
     *      */
    public int getAmount() {
        return this.amount;
    }
    /**
     * The interval in which the offer is recurred.
     * @return interval
     *      */
    public String getInterval() {
        return this.interval;
    }
    /**
     * Number of trial period days.
     * @return trialPeriodDays
     *      */
    public int getTrialPeriodDays() {
        return this.trialPeriodDays;
    }
    /**
     * Offer's creation date.
     * @return createdAt
     *      */
    public Date getCreatedAt() {
        // If we return this.createdAt, the caller can easily modify the object.
        // That's why we copy it first.
        return this.createdAt == null ? null : new Date(this.createdAt.getTime());
    }
    /**
     * Last modification date.
     * @return updatedAt
     *      */
    public Date getUpdatedAt() {
        // If we return this.updatedAt, the caller can easily modify the object.
        // That's why we copy it first.
        return this.updatedAt == null ? null : new Date(this.updatedAt.getTime());
    }
    
    
    /**
     * Parses the given json object and populates this object.
     * @param json      JSON representation of object
     * @throws JSONException unable to parse the given json object
     */
    private void populateFromJson(String json) throws JSONException {
    	boolean gotData = false;
    	final JSONObject jsonObject = new JSONObject(json);

    	if (!jsonObject.isNull("id")) {
			gotData = true;
			id = jsonObject.getString("id");
		}
		if (!jsonObject.isNull("name")) {
			gotData = true;
			name = jsonObject.getString("name");
		}
		// getInt accepts numbers and numeric strings, and a value of 12.9 becomes 12. A
		// non-numeric amount throws JSONException instead of being skipped.
		if (!jsonObject.isNull("amount")) {
			gotData = true;
			amount = jsonObject.getInt("amount");
		}
		if (!jsonObject.isNull("interval")) {
			gotData = true;
			interval = jsonObject.getString("interval");
		}
		if (!jsonObject.isNull("trial_period_days")) {
			gotData = true;
			trialPeriodDays = jsonObject.getInt("trial_period_days");
		}
		if (!jsonObject.isNull("created_at")) {
			gotData = true;
			// The number is taken as milliseconds since the epoch, so 86400000 is one day after
			// it.
			createdAt = new Date(jsonObject.getLong("created_at"));
		}
		if (!jsonObject.isNull("updated_at")) {
			gotData = true;
			updatedAt = new Date(jsonObject.getLong("updated_at"));
		}

		if (!gotData) {
			throw new JSONException("Cannot parse Offer, no matching fields found ");
		} 
    }
        
    /**
     * Creates a new populated instance of the object.
     * @param json      JSON representation of object
     * @return object
     * @throws JSONException unable to parse the given json object
     */
    public static Offer fromJson(String json) throws JSONException {
		// The no-argument constructor is private, so instances come only from JSON here or from a
		// Parcel.
		Offer newObj = new Offer();
		newObj.populateFromJson(json);
		return newObj;
	}
    
    /**
     * Order is kept and an empty array gives an empty collection. One bad element aborts the whole
     * list.
     */
    public static Collection<Offer> listFromJson(String json) throws JSONException {
    	JSONArray jsonArray = new JSONArray(json);
    	Offer[] arr = new Offer[jsonArray.length()];
    	for(int iArr = 0; iArr < arr.length; iArr++){
    		arr[iArr] = Offer.fromJson(jsonArray.get(iArr).toString());
    	}
    	return Arrays.asList(arr);
    }

    /**
     * Creates a basic instance of Offer
     */
    private Offer() {
    }

    public Offer(Parcel in) {
        readFromParcel(in);
    }
    

}
