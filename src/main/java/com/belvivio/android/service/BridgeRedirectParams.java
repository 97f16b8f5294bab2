/*
 * Carries four redirect strings, PaReq, TermUrl, MD and response_url, taken from the JSON keys of
 * the same names or restored from a Parcel. fromJson creates an empty instance and fills it
 * through parseJson. The Parcel constructor fills it through readFromParcel, and CREATOR uses that
 * constructor to rebuild instances. writeToParcel and readFromParcel must handle the fields in the
 * same order, because a Parcel is read back positionally.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeRedirectParams implements Parcelable
{
    private String paReq;
    private String termUrl;
    private String md;
    private String responseUrl;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // The order is paReq, termUrl, md, responseUrl, and readFromParcel reads them back in
        // exactly this order. Reordering either side shifts every value into the wrong field.
        dest.writeString(this.paReq);
        dest.writeString(this.termUrl);
        dest.writeString(this.md);
        dest.writeString(this.responseUrl);
    }

    private void readFromParcel(final Parcel source)
    {
        this.paReq = source.readString();
        this.termUrl = source.readString();
        this.md = source.readString();
        this.responseUrl = source.readString();
    }

    private String getPaReq()
    {
        return paReq;
    }

    private String getTermUrl()
    {
        return termUrl;
    }

    private String getMd()
    {
        return md;
    }

    private String getResponseUrl() 
    { 
        return responseUrl; 
    }


    private void parseJson(String json) throws JSONException
    {
        final JSONObject obj = new JSONObject(json);
        boolean foundAValue = false;

        // Each key is optional and is skipped when missing or null. Any one present key is enough,
        // so {"MD":"x"} sets md and leaves the other three null.
        if (!obj.isNull("PaReq"))
        {
            foundAValue = true;
            this.paReq = obj.getString("PaReq");
        }

        if (!obj.isNull("TermUrl"))
        {
            foundAValue = true;
            this.termUrl = obj.getString("TermUrl");
        }

        if (!obj.isNull("MD"))
        {
            foundAValue = true;
            this.md = obj.getString("MD");
        }

		if (!obj.isNull("response_url")) 
		{ 
			foundAValue = true; 
			this.responseUrl = obj.getString("response_url"); 
		}

        // Thrown only when none of the four keys has a non-null value, for example "{}" or
        // {"other":1}.
        if (!foundAValue)
        {
            throw new JSONException("Cannot parse BridgeProcessingRedirectParams, no matching fields found ");
        }
    }

    public static BridgeRedirectParams fromJson(String json) throws JSONException
    {
        final BridgeRedirectParams obj = new BridgeRedirectParams();
        obj.parseJson(json);
        return obj;
    }

    static Collection<BridgeRedirectParams> listFromJson(String json) throws JSONException
    {
        final JSONArray array = new JSONArray(json);
        final BridgeRedirectParams[] result = new BridgeRedirectParams[array.length()];
        for (int i = 0; i < result.length; i++)
        {
            // Each element is turned back into JSON text and parsed on its own. An element that is
            // not an object, or that has none of the four keys, makes the whole list call throw.
            result[i] = fromJson(array.get(i).toString());
        }

        // The returned list is fixed-size and backed by the array.
        return Arrays.asList(result);
    }

    public static final Creator<BridgeRedirectParams> CREATOR = new Creator<BridgeRedirectParams>()
    {
        @Override
        public BridgeRedirectParams createFromParcel(final Parcel source)
        {
            return fromParcel(source);
        }

        @Override
        public BridgeRedirectParams[] newArray(final int size)
        {
            return createArray(size);
        }

        private BridgeRedirectParams fromParcel(final Parcel source)
        {
            return new BridgeRedirectParams(source);
        }

        private BridgeRedirectParams[] createArray(final int size)
        {
            return new BridgeRedirectParams[size];
        }
    };

    /**
     * Package-private and reached through CREATOR when Android unparcels an instance.
     */
    BridgeRedirectParams(final Parcel source)
    {
        readFromParcel(source);
    }

    /**
     * Used only by fromJson, which fills the fields right after construction.
     */
    private BridgeRedirectParams()
    {
    }
}
