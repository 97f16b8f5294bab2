/*
 * Holds a single BridgeTransaction, which is filled either from a JSON object under the key
 * "transaction" or from a Parcel. fromJson builds an instance through the private constructor and
 * then parseJson. CREATOR rebuilds an instance through the package-private Parcel constructor.
 * listFromJson applies fromJson to each element of a JSON array.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeMain implements Parcelable
{
    private BridgeTransaction transaction;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // The parcel holds only the nested transaction, and it is written with flags 0 whatever
        // flags were passed in.
        dest.writeParcelable(this.transaction, 0);
    }


    private void readFromParcel(final Parcel source)
    {
        // Passes BridgeTransaction's class loader so the nested Parcelable can be resolved when it
        // is read back.
        transaction = source.readParcelable(BridgeTransaction.class.getClassLoader());
    }

    public final BridgeTransaction getTransaction()
    {
        return transaction;
    }

    private void parseJson(final String json) throws JSONException
    {
        final JSONObject obj = new JSONObject(json);
        boolean foundAValue = false;

        // isNull is true both for a missing key and for an explicit JSON null.
        if (!obj.isNull("transaction"))
        {
            foundAValue = true;
            // The nested value is turned back into JSON text and parsed a second time by
            // BridgeTransaction.fromJson.
            transaction = BridgeTransaction.fromJson(obj.get("transaction").toString());
        }

        if (!foundAValue)
        {
            // Thrown for input such as "{}" or {"transaction":null}, where there is nothing to
            // parse.
            throw new JSONException("Cannot parse BridgeMain, no matching fields found ");
        }
    }

    public static BridgeMain fromJson(final String json) throws JSONException
    {
        final BridgeMain obj = new BridgeMain();
        obj.parseJson(json);
        return obj;
    }

    static Collection<BridgeMain> listFromJson(final String json) throws JSONException
    {
        final JSONArray array = new JSONArray(json);
        final BridgeMain[] result = new BridgeMain[array.length()];
        for (int i = 0; i < result.length; i++)
        {
            // A single element that fails to parse makes the whole call throw, so no partial list
            // is returned.
            result[i] = fromJson(array.get(i).toString());
        }

        // The returned list is fixed-size and backed by the array.
        return Arrays.asList(result);
    }

    public static final Creator<BridgeMain> CREATOR = new Creator<BridgeMain>()
    {
        @Override
        public BridgeMain createFromParcel(final Parcel source)
        {
            return fromParcel(source);
        }


        @Override
        public BridgeMain[] newArray(final int size)
        {
            return createArray(size);
        }


        private BridgeMain fromParcel(final Parcel source)
        {
            return new BridgeMain(source);
        }


        private BridgeMain[] createArray(final int size)
        {
            return new BridgeMain[size];
        }
    };

    BridgeMain(final Parcel source)
    {
        readFromParcel(source);
    }

    private BridgeMain()
    {
    }
}
