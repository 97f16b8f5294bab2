package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity for Safe Store Error.
 *
 */
public class SafeStoreError implements Parcelable {

        /**
         * field error.
         */
        private String error;
        /**
         * field blocked.
         */
        private boolean blocked;

        /**
         * This field is needed for Android to be able to create new objects, individually or as arrays.
         */
        public static final Parcelable.Creator<SafeStoreError> CREATOR = new Parcelable.Creator<SafeStoreError>() {
                @Override
                public SafeStoreError createFromParcel(final Parcel in) {
                        // Rebuilds through the private Parcel constructor, which reads the string
                        // and then the byte, in the order writeToParcel wrote them.
                        return parseSafeStoreError(in);
                }

                @Override
                public SafeStoreError[] newArray(final int size) {
                        return newSafeStoreErrorArray(size);
                }

                private SafeStoreError parseSafeStoreError(final Parcel in) {
                        return new SafeStoreError(in);
                }

                private SafeStoreError[] newSafeStoreErrorArray(final int size) {
                        return new SafeStoreError[size];
                }
        };

        /**
         * empty constructor.
         */
        private SafeStoreError() {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int describeContents() {
                // No file descriptors are written, so no special content flags are reported.
                return 0;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void writeToParcel(final Parcel out, final int flags) {
                // blocked is written as a single byte after the error string, 1 for true and 0 for
                // false. readFromParcel must read in this same order.
                out.writeString(this.error);
                out.writeByte((byte) (this.blocked ? 1 : 0));
        }

        /**
         * For de-marshall.
         *
         * @param in
         *            the parcel
         */
        private SafeStoreError(final Parcel in) {
                readFromParcel(in);
        }

        /**
         * Read parcel into the error attributes.
         *
         * @param in
         *            the parcelable which includes the error fields
         */
        private void readFromParcel(final Parcel in) {
                this.error = in.readString();
                // Any non-zero byte reads back as true; only 0 maps to false.
                this.blocked = in.readByte() != 0;
        }

        /**
         * get the error.
         *
         * @return the error
         */
        private String getError() {
                return this.error;
        }

        /**
         * get the blocked flag.
         *
         * @return the blocked
         */
        public final boolean isBlocked() {
                return this.blocked;
        }

        /**
         * Parse the result retrieved from the server.
         *
         * @param json
         *            the json response
         * @throws JSONException
         *             on parse error
         */
        @SuppressWarnings("unused")
        private void parseFields(final String json) throws JSONException {

                // Fills this instance from a JSON object. A key that is missing or JSON null
                // leaves the current value of that field untouched.
                boolean populated = false;
                final JSONObject jsonObject = new JSONObject(json);

                if (!jsonObject.isNull("error")) {
                        populated = true;
                        this.error = jsonObject.getString("error");
                }
                if (!jsonObject.isNull("blocked")) {
                        populated = true;
                        this.blocked = jsonObject.getBoolean("blocked");
                }

                // Rejects an object with neither key, such as {} or {"error":null}, so that an
                // unrelated response is not taken for an error.
                if (!populated) {
                        throw new JSONException("Cannot parse Safe Store Error, no matching fields found ");
                }
        }

        /**
         * Parse the result retrieved from the server.
         *
         * @param json
         *            the json response
         * @return SafeStoreError the bo entity
         * @throws JSONException
         *             on parse error
         */
        static SafeStoreError parse(final String json) throws JSONException {

                // Either key alone is enough. For example {"blocked":true} yields a null error and
                // blocked set to true. A blocked value that is neither a boolean nor the string
                // true or false raises JSONException.
                boolean populated = false;
                final SafeStoreError retError = new SafeStoreError();
                final JSONObject jsonObject = new JSONObject(json);

                if (!jsonObject.isNull("error")) {
                        populated = true;
                        retError.error = jsonObject.getString("error");
                }
                if (!jsonObject.isNull("blocked")) {
                        populated = true;
                        retError.blocked = jsonObject.getBoolean("blocked");
                }

                // An object with neither usable key fails, so parse never returns an instance with
                // both fields at their defaults.
                if (!populated) {
                        throw new JSONException("Cannot parse Safe Store Error, no matching fields found ");
                }
                return retError;
        }

        /**
         * Parse the result retrieved from the server. This method iterates a JSON array and takes a string
         * representation of each containing object to parse with <code>parse(String json)</code>.
         *
         * @param json
         *            the json response
         * @return collection of objects
         * @throws JSONException
         *             on parse error
         */
        @SuppressWarnings("unused")
        private static Collection<SafeStoreError> parseList(final String json) throws JSONException {
                // Each element is turned back into a string and parsed on its own, so one element
                // without either key fails the whole list. An empty array yields an empty list.
                // The result is fixed-size and backed by the array.
                final JSONArray jsonArr = new JSONArray(json);
                final SafeStoreError[] arr = new SafeStoreError[jsonArr.length()];
                for (int i = 0; i < arr.length; i++) {
                        final Object jsonElement = jsonArr.get(i);
                        arr[i] = parse(jsonElement.toString());
                }
                return Arrays.asList(arr);
        }
}
