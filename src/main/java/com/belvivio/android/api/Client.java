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
 * a Client
 */
public class Client implements Parcelable {

    // Private member variables
    private String id;
    private String email;
    private String description;
    private Date createdAt;
    private Date updatedAt;
    private Collection<String> payments;
    private Subscription subscription;

    /**
     * Android rebuilds a Client from a Parcel through this field, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<Client> CREATOR = new Parcelable.Creator<Client>() {
        public Client createFromParcel(Parcel in) {
            return new Client(in);
        }

        public Client[] newArray(int size) {
            return new Client[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields must be written and read in the same order and with matching types. Otherwise every
     * later value is read from the wrong position in the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.email);
        dest.writeString(this.description);
        // Dates cross the parcel as milliseconds since the epoch, -1 for a missing one, and are
        // rebuilt as new Date objects on read.
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1L);
        dest.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1L);
        dest.writeStringArray(this.payments != null ? this.payments.toArray(new String[0]) : null);
        dest.writeParcelable(this.subscription, 0);

    }

    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.email = in.readString();
        this.description = in.readString();
        long createdTime = in.readLong();
        this.createdAt = createdTime != -1L ? new Date(createdTime) : null;
        long updatedTime = in.readLong();
        this.updatedAt = updatedTime != -1L ? new Date(updatedTime) : null;
        // Arrays.asList gives a fixed-size list, so adding to or removing from the returned
        // payments throws UnsupportedOperationException.
        String[] payments = in.createStringArray();
        this.payments = payments != null ? Arrays.asList(payments) : null;
        // The Subscription class loader is passed so the parcel can resolve that type when
        // rebuilding it.
        this.subscription = in.readParcelable(Subscription.class.getClassLoader());

    }


    /**
     * Unique identifier.
     * @return id
     *      */
    public String getId() {
        return this.id;
    }
    /**
     * Client's e-mail address.
     * @return email
     *      */
    public String getEmail() {
        return this.email;
    }
    /**
     * Optional description for the client.
     * @return description
     *      */
    public String getDescription() {
        return this.description;
    }
    /**
     * Client's creation date.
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
     * Collection of the client's payments.
     * @return payments
     *      */
    public Collection<String> getPayments() {
        return this.payments;
    }
    /**
     * Subscription object
     * @return subscription
     *      */
    public Subscription getSubscription() {
         return this.subscription;
     }
    
    
    /**
     * Parses the given json object and populates this object.
     * @param json      JSON representation of object
     * @throws JSONException unable to parse the given json object
     */
    private void populateFromJson(String json) throws JSONException {
    	// Only keys that are present and not JSON null are applied; the others keep their
    	// defaults. Unknown keys are ignored, and an object with none of these keys, such as {},
    	// is rejected below.
    	boolean gotData = false;
    	final JSONObject jsonObject = new JSONObject(json);

    	if (!jsonObject.isNull("id")) {
			gotData = true;
			id = jsonObject.getString("id");
		}
		if (!jsonObject.isNull("email")) {
			gotData = true;
			email = jsonObject.getString("email");
		}
		if (!jsonObject.isNull("description")) {
			gotData = true;
			description = jsonObject.getString("description");
		}
		if (!jsonObject.isNull("created_at")) {
			gotData = true;
			// The number is taken as milliseconds since the epoch, so 1000 means one second after
			// it.
			createdAt = new Date(jsonObject.getLong("created_at"));
		}
		if (!jsonObject.isNull("updated_at")) {
			gotData = true;
			updatedAt = new Date(jsonObject.getLong("updated_at"));
		}
		if (!jsonObject.isNull("payment")) {
			gotData = true;
			// getString coerces each element to text, so [12, "pay_1"] yields "12" and "pay_1".
			JSONArray tmpJArr = new JSONArray(jsonObject.get("payment").toString());
			String[] tmpArr = new String[tmpJArr.length()];
			for (int iJa = 0; iJa < tmpArr.length; iJa++) {
				tmpArr[iJa] = tmpJArr.getString(iJa);
			}
			payments = Arrays.asList(tmpArr);
		}
		if (!jsonObject.isNull("subscription")) {
			gotData = true;
			subscription = Subscription.fromJson(jsonObject.get("subscription").toString());
		}

		if (!gotData) {
			throw new JSONException("Cannot parse Client, no matching fields found ");
		} 
    }
        
    /**
     * Creates a new populated instance of the object.
     * @param json      JSON representation of object
     * @return object
     * @throws JSONException unable to parse the given json object
     */
    public static Client fromJson(String json) throws JSONException {
		Client newObj = new Client();
		newObj.populateFromJson(json);
		return newObj;
	}
    
    /**
     * Element order is kept and an empty array gives an empty collection. One element that fails
     * to parse aborts the whole list.
     */
    public static Collection<Client> listFromJson(String json) throws JSONException {
    	JSONArray jsonArray = new JSONArray(json);
    	Client[] arr = new Client[jsonArray.length()];
    	for(int iArr = 0; iArr < arr.length; iArr++){
    		arr[iArr] = Client.fromJson(jsonArray.get(iArr).toString());
    	}
    	return Arrays.asList(arr);
    }

    /**
     * Creates a basic instance of Client
     */
    private Client() {
    }

    public Client(Parcel in) {
        readFromParcel(in);
    }
    

}
