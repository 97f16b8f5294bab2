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
 * a Payment
 */
public class Payment implements Parcelable {

    // Private member variables
    private String id;
    private String type;
    private String client;
    private String cardType;
    private String country;
    private int expireMonth;
    private int expireYear;
    private String cardHolder;
    private String last4;
    private String code;
    private String holder;
    private String account;
    private Date createdAt;
    private Date updatedAt;
    private String iban;
    private String bic;

    /**
     * Android rebuilds a Payment from a Parcel through this field, which must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sixteen values go out in a fixed order, and readFromParcel must mirror it exactly. A new
     * field has to go at the same position in both methods, or every value after it shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.client);
        dest.writeString(this.cardType);
        dest.writeString(this.country);
        // Month and year stay 0 when the JSON omits them, and that 0 is carried through the parcel
        // unchanged.
        dest.writeInt(this.expireMonth);
        dest.writeInt(this.expireYear);
        dest.writeString(this.cardHolder);
        dest.writeString(this.last4);
        dest.writeString(this.code);
        dest.writeString(this.holder);
        dest.writeString(this.account);
        // Dates cross the parcel as epoch milliseconds, -1 for a missing one, and are rebuilt as
        // new Date objects on read.
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1L);
        dest.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1L);
        dest.writeString(this.iban);
        dest.writeString(this.bic);

    }

    /**
     * This can also refill an existing Payment. Every field is overwritten, in the order
     * writeToParcel produced them.
     */
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.client = in.readString();
        this.cardType = in.readString();
        this.country = in.readString();
        this.expireMonth = in.readInt();
        this.expireYear = in.readInt();
        this.cardHolder = in.readString();
        this.last4 = in.readString();
        this.code = in.readString();
        this.holder = in.readString();
        this.account = in.readString();
        long createdTime = in.readLong();
        this.createdAt = createdTime != -1L ? new Date(createdTime) : null;
        long updatedTime = in.readLong();
        this.updatedAt = updatedTime != -1L ? new Date(updatedTime) : null;
        this.iban = in.readString();
        this.bic = in.readString();

    }


    /**
     * Unique payment identifier.
     * @return id
     *      */
    public String getId() {
        return this.id;
    }
    /**
     * Payment's type.
     * @return type
     *      */
    public String getType() {
        return this.type;
    }
    /**
     * Client ID the payment is associated with.
     * @return client
     *      */
    public String getClient() {
        return this.client;
    }
    /**
     * Credit card's type.
     * @return cardType
     *      */
    public String getCardType() {
        return this.cardType;
    }
    /**
     * Country of the payment.
     * @return country
     *      */
    public String getCountry() {
        return this.country;
    }
    /**
     * Credit card's expiration month.
     * @return expireMonth
     *      */
    public int getExpireMonth() {
        return this.expireMonth;
    }
    /**
     * Credit card's expiration year.
     * @return expireYear
     *      */
    public int getExpireYear() {
        return this.expireYear;
    }
    /**
     * Cardholder's name.
     * @return cardHolder
     *      */
    public String getCardHolder() {
        return this.cardHolder;
    }
    /**
     * Last four digits of the card or account number.
     * @return last4
     *      */
    public String getLast4() {
        return this.last4;
    }
    /**
     * Bank code.
     * @return code
     *      */
    public String getCode() {
        return this.code;
    }
    /**
     * Account holder's name.
     * @return holder
     *      */
    public String getHolder() {
        return this.holder;
    }
    /**
     * Account number.
     * @return account
     *      */
    public String getAccount() {
        return this.account;
    }
    /**
     * Payment's creation date.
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
     * International Bank Account Number.
     * @return iban
     *      */
    public String getIban() {
        return this.iban;
    }
    /**
     * Bank Identifier Code.
     * @return bic
     *      */
    public String getBic() {
        return this.bic;
    }
    
    
    /**
     * Parses the given json object and populates this object.
     * @param json      JSON representation of object
     * @throws JSONException unable to parse the given json object
     */
    private void populateFromJson(String json) throws JSONException {
    	// gotData records whether any recognised key was non-null. A single present key, even just
    	// "bic", is enough for the object to count as parsed.
    	boolean gotData = false;
    	final JSONObject jsonObject = new JSONObject(json);

    	// Each field is set only if its key holds a non-null value, so a missing key leaves a
    	// String null or an int 0.
    	if (!jsonObject.isNull("id")) {
			gotData = true;
			id = jsonObject.getString("id");
		}
		if (!jsonObject.isNull("type")) {
			gotData = true;
			type = jsonObject.getString("type");
		}
		if (!jsonObject.isNull("client")) {
			gotData = true;
			client = jsonObject.getString("client");
		}
		if (!jsonObject.isNull("card_type")) {
			gotData = true;
			cardType = jsonObject.getString("card_type");
		}
		if (!jsonObject.isNull("country")) {
			gotData = true;
			country = jsonObject.getString("country");
		}
		if (!jsonObject.isNull("expire_month")) {
			gotData = true;
			// getInt coerces numeric strings, so "07" becomes 7. A non-numeric value throws rather
			// than being skipped.
			expireMonth = jsonObject.getInt("expire_month");
		}
		if (!jsonObject.isNull("expire_year")) {
			gotData = true;
			expireYear = jsonObject.getInt("expire_year");
		}
		if (!jsonObject.isNull("card_holder")) {
			gotData = true;
			cardHolder = jsonObject.getString("card_holder");
		}
		if (!jsonObject.isNull("last4")) {
			gotData = true;
			last4 = jsonObject.getString("last4");
		}
		if (!jsonObject.isNull("code")) {
			gotData = true;
			code = jsonObject.getString("code");
		}
		if (!jsonObject.isNull("holder")) {
			gotData = true;
			holder = jsonObject.getString("holder");
		}
		if (!jsonObject.isNull("account")) {
			gotData = true;
			account = jsonObject.getString("account");
		}
		if (!jsonObject.isNull("created_at")) {
			gotData = true;
			// The value is milliseconds since the epoch, so 1000 gives one second after it.
			createdAt = new Date(jsonObject.getLong("created_at"));
		}
		if (!jsonObject.isNull("updated_at")) {
			gotData = true;
			updatedAt = new Date(jsonObject.getLong("updated_at"));
		}
		if (!jsonObject.isNull("iban")) {
			gotData = true;
			iban = jsonObject.getString("iban");
		}
		if (!jsonObject.isNull("bic")) {
			gotData = true;
			bic = jsonObject.getString("bic");
		}

		// Reached for {} or for an object whose keys are all unknown or null.
		if (!gotData) {
			throw new JSONException("Cannot parse Payment, no matching fields found ");
		} 
    }
        
    /**
     * Creates a new populated instance of the object.
     * @param json      JSON representation of object
     * @return object
     * @throws JSONException unable to parse the given json object
     */
    public static Payment fromJson(String json) throws JSONException {
		// The no-argument constructor is private, so instances come only from JSON here or from a
		// Parcel.
		Payment newObj = new Payment();
		newObj.populateFromJson(json);
		return newObj;
	}
    
    /**
     * Order is kept and an empty array gives an empty collection. A single element that fails to
     * parse makes the whole call throw, with no partial result.
     */
    public static Collection<Payment> listFromJson(String json) throws JSONException {
    	JSONArray jsonArray = new JSONArray(json);
    	Payment[] arr = new Payment[jsonArray.length()];
    	for(int iArr = 0; iArr < arr.length; iArr++){
    		arr[iArr] = Payment.fromJson(jsonArray.get(iArr).toString());
    	}
    	return Arrays.asList(arr);
    }

    /**
     * Creates a basic instance of Payment
     */
    private Payment() {
    }

    public Payment(Parcel in) {
        readFromParcel(in);
    }
    

}
