/*
 * Holds one boolean, "success", read from a JSON object and carried between Android components as
 * a Parcel. fromJson builds an instance from a JSON string and throws JSONException unless the
 * field is present and non-null. writeToParcel and readFromParcel handle the same single byte in
 * the same order, and CREATOR rebuilds instances through the private Parcel constructor.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessResponse implements Parcelable {

    private boolean success;

    public static final Parcelable.Creator<SuccessResponse> CREATOR =
            new Parcelable.Creator<SuccessResponse>() {
                public SuccessResponse createFromParcel(Parcel in) {
                    return new SuccessResponse(in);
                }

                public SuccessResponse[] newArray(final int size) {
                    return new SuccessResponse[size];
                }
            };

    private SuccessResponse() { }

    private SuccessResponse(Parcel in) {
        this.readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Writes true as 1 and false as 0; readFromParcel turns any nonzero byte back into true.
        out.writeByte((byte) (this.success ? 1 : 0));
    }

    private void readFromParcel(Parcel in) {
        this.success = (in.readByte() != 0);
    }

    public final boolean getSuccess() {
        return this.success;
    }

    private void parseSuccess(String json) throws JSONException {

        JSONObject obj = new JSONObject(json);

        String field = "success";
        boolean found = false;
        if (!obj.isNull(field)) {
            this.success = obj.getBoolean(field);
            found = true;
        }

        if (!found) {
            throw new JSONException("Cannot parse Exists, no matching fields found ");
        }

    }

    static SuccessResponse fromJson(String json) throws JSONException {

        final SuccessResponse res = new SuccessResponse();
        JSONObject obj = new JSONObject(json);
        boolean found = false;
        String field = "success";
        // A missing "success" key and an explicit JSON null both leave found false and lead to the
        // exception. For {"success": true}, res.success becomes true and the instance is returned.
        if (!obj.isNull(field)) {
            res.success = obj.getBoolean(field);
            found = true;
        }
        if (!found) {
            throw new JSONException("Cannot parse Exists, no matching fields found ");
        }
        return res;
    }

}
