package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvivio.android.factory.PMPaymentParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The object defined transaction settings. The application can get getter for
 * all of the settings or serialize (deserialize) them into a parcel.
 * 
 */
public final class PaymentParamsImpl implements PMPaymentParams {

	/**
	 * Currency of transaction
	 */
	private String currency;

    /**
     * Amount of transaction
     */
	private int amount;

    /**
     * Description of transaction
     */
	private String description;

    /**
     * Android requires this CREATOR field to rebuild the object from a parcel. It goes through the
     * Parcel constructor, which reads fields in the same order writeToParcel writes them.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PaymentParamsImpl> CREATOR = new Parcelable.Creator<PaymentParamsImpl>() {

		private PaymentParamsImpl fromParcel(final Parcel in) {
			return new PaymentParamsImpl(in);
		}

		private PaymentParamsImpl[] createArray(final int size) {
			return new PaymentParamsImpl[size];
		}

		@Override
		public final PaymentParamsImpl[] newArray(final int size) {
			return new PaymentParamsImpl[size];
		}

		@Override
		public final PaymentParamsImpl createFromParcel(final Parcel in) {
			return new PaymentParamsImpl(in);
		}
	};

	/**
	 * Reads currency, amount and description in the exact order writeToParcel writes them.
	 * Reordering either side shifts every later field. The byte argument only keeps this signature
	 * apart from the package-private Parcel constructor.
	 */
	private PaymentParamsImpl(final Parcel in, byte b) {
		this.currency = in.readString();
		this.amount = in.readInt();
		this.description = in.readString();
	}

	@Override
	public final int describeContents() {
		// The parcel holds no file descriptors, so this returns 0.
		return 0;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		// The write order must match the read order in the Parcel constructor and in
		// readFromParcel.
		dest.writeString(this.currency);
		dest.writeInt(this.amount);
		dest.writeString(this.description);

	}

	/**
	 * readFromParcel -- for internal use only
	 * 
	 * @param in
	 */
	private void readFromParcel(final Parcel in) {
		this.currency = in.readString();
		this.amount = in.readInt();
		this.description = in.readString();

	}

	/**
	 * Creates the transaction settings.
	 * 
	 * @param currency
	 *            currency of transaction
	 * @param amount
	 *            amount of transaction
	 * @param description
	 *            description of transaction
	 */
	public PaymentParamsImpl(final String currency, final int amount, final String description) {
		this.currency = currency;
		this.amount = amount;
		this.description = description;
	}

	@Override
	public final String getCurrency() {
		return this.currency;
	}

	private void setCurrency(final String currency) {
		this.currency = currency;
	}

	@Override
	public final int getAmount() {
		return this.amount;
	}

	/**
	 * Sets the amount.
	 * 
	 * @param amount
	 *            the amount to set
	 */
	private void setAmount(final int amount) {
		this.amount = amount;
	}

	@Override
	public final String getDescription() {
		return this.description;
	}

	/**
	 * Sets the description.
	 * 
	 * @param description
	 *            the description to set
	 */
	private void setDescription(final String description) {
		this.description = description;
	}

	@Override
	public final Map<String, String> toMap() {
		// A null currency or description is left out of the map. Amount is always present as a
		// decimal string, so 1500 becomes "1500".
		Map<String, String> map = new HashMap<String, String>();
		if (currency != null)
			map.put("currency", currency);
		map.put("amount", String.valueOf(amount));
		if (description != null)
			map.put("description", description);
		return map;
	}

	/**
	 * CREATOR uses this package-private entry point; it delegates to the private reading
	 * constructor.
	 */
	PaymentParamsImpl(final Parcel in) {
		this(in, (byte) 0);
	}

}
