package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvivio.android.factory.PMPaymentParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple implementation for the transaction parameters with a fixed description.
 *
 */
public final class SimplePaymentParams implements PMPaymentParams {
        /**
         * currency.
         */
        private String currency;
        /**
         * amount.
         */
        private int amount;
        /**
         * description.
         */
        private String description;

        /**
         * This field is needed for Android to be able to create new objects, individually or as arrays.
         *
         */
        public static final Parcelable.Creator<SimplePaymentParams> CREATOR = new Parcelable.Creator<SimplePaymentParams>() {
                @Override
                public SimplePaymentParams createFromParcel(final Parcel in) {
                        // Rebuilds through the private Parcel constructor, which reads the fields
                        // in the order writeToParcel wrote them.
                        return parseParams(in);
                }

                @Override
                public SimplePaymentParams[] newArray(final int size) {
                        return newParamArray(size);
                }

                private SimplePaymentParams parseParams(final Parcel in) {
                        return new SimplePaymentParams(in);
                }

                private SimplePaymentParams[] newParamArray(final int size) {
                        return new SimplePaymentParams[size];
                }
        };

        /**
         * {@inheritDoc}
         */
        @Override
        public final int describeContents() {
                // No file descriptors are written, so no special content flags are reported.
                return 0;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void writeToParcel(final Parcel out, final int flags) {
                // The order currency, amount, description must match readFromParcel exactly.
                // Parcel data carries no field names, so reordering either side silently swaps
                // values.
                out.writeString(this.currency);
                out.writeInt(this.amount);
                out.writeString(this.description);
        }

        /**
         * For de-marshall.
         *
         * @param in
         *            the parcel
         */
        private SimplePaymentParams(final Parcel in) {
                readFromParcel(in);
        }

        /**
         * Read parcel into the parameter attributes.
         *
         * @param in
         *            the parcelable which includes the parameter fields
         */
        private void readFromParcel(final Parcel in) {
                this.currency = in.readString();
                // Null strings round-trip as null through writeString and readString, so absent
                // fields stay absent after unmarshalling.
                this.amount = in.readInt();
                this.description = in.readString();
        }

        /**
         * Constructor.
         *
         * @param currency
         *            the currency
         * @param amount
         *            the amount
         * @param description
         *            the description
         */
        public SimplePaymentParams(final String currency, final int amount, final String description) {
                // Values are stored as given with no validation, so a negative amount or a null
                // currency passes through unchanged.
                this.currency = currency;
                this.amount = amount;
                this.description = description;
        }

        /**
         * @return the currency
         */
        @Override
        public final String getCurrency() {
                return this.currency;
        }

        /**
         * Sets the currency.
         */
        private void setCurrency(final String currency) {
                this.currency = currency;
        }

        /**
         * @return the amount
         */
        @Override
        public final int getAmount() {
                return this.amount;
        }

        /**
         * Sets the amount.
         */
        private void setAmount(final int amount) {
                this.amount = amount;
        }

        /**
         * @return the description
         */
        @Override
        public final String getDescription() {
                return this.description;
        }

        /**
         * Sets the description.
         */
        private void setDescription(final String description) {
                this.description = description;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final Map<String, String> toMap() {
                // A new map is built on each call, so callers may modify the result without
                // affecting this object.
                final Map<String, String> params = new HashMap<String, String>();
                // A null currency or description is left out of the map rather than sent as a
                // literal null.
                if (this.currency != null) {
                        params.put("currency", this.currency);
                }
                // The amount is always present as its decimal string; for example 1250 becomes
                // "1250", and 0 is still sent as "0".
                params.put("amount", String.valueOf(this.amount));
                if (this.description != null) {
                        params.put("description", this.description);
                }

                return params;
        }

}
