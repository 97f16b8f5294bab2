/*
 * Holds one boolean, "exists", read from a JSON object and carried between Android components as a
 * Parcel. fromJson builds an instance from a JSON string and throws JSONException unless the field
 * is present and non-null. writeToParcel and readFromParcel must handle the same single byte in
 * the same order, because CREATOR rebuilds instances through the private Parcel constructor.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExistsResponse implements Parcelable {
    
    private boolean exists;
    
    public static final Parcelable.Creator<ExistsResponse> CREATOR = new Parcelable.Creator<ExistsResponse>() {
        public ExistsResponse createFromParcel(Parcel in) {
            return new ExistsResponse(in);
        }

        public ExistsResponse[] newArray(final int size) {
            return new ExistsResponse[size];
        }
    };

    private ExistsResponse() {
    }

    private ExistsResponse(Parcel in) {
        this.readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Writes true as 1 and false as 0. readFromParcel treats any nonzero byte as true, so the
        // two methods must stay in step.
        out.writeByte((byte)(this.exists ? 1 : 0));
    }

    private void readFromParcel(Parcel in) {
        this.exists = (in.readByte() != 0);
    }
    
    public final boolean getExists() {
        return this.exists;
    }
    
    private void parseExists(String json) throws JSONException {

        JSONObject obj = new JSONObject(json);

        String field = "exists";
        boolean found = false;
        if (!obj.isNull(field)) {
            this.exists = obj.getBoolean(field);
            found = true;
        }

        if (!found) {
            throw new JSONException("Cannot parse Exists, no matching fields found ");
        }
        
    }
    
    static ExistsResponse fromJson(String json) throws JSONException {

        final ExistsResponse res = new ExistsResponse();
        JSONObject obj = new JSONObject(json);
        boolean found = false;
        String field = "exists";
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // leaves found false and ends in the exception below. For {"exists": false} the field is
        // set to false and parsing succeeds.
        if (!obj.isNull(field)) {
            res.exists = obj.getBoolean(field);
            found = true;
        }
        if (!found) {
            throw new JSONException("Cannot parse Exists, no matching fields found ");
        }
        return res;
    }

}
