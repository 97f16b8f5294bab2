/*
 * Holds one processing record from a bridge response (code, reason, result, return data, redirect,
 * identification and timestamp) and moves it between JSON and Android parcels. parse builds an
 * instance from a JSON object string and hands nested objects to the fromJson methods of their own
 * types. parseList applies parse to each element of a JSON array. writeToParcel and readFromParcel
 * must keep the same field order, because a parcel is read back by position, and CREATOR rebuilds
 * instances through the parcel constructor.
 */
package com.belvivio.android.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Processing object contained in a Bridge
 */
public class BridgeProcessing implements Parcelable {

  /**
   * value code
   */
  private String code;
  /**
   * Reason
   */
  private ProcessingReason reason;
  /**
   * Result
   */
  private String result;
  /**
   * Return data
   */
  private ProcessingReturn returnData;
  /**
   * Redirect data
   */
  private ProcessingRedirect redirect;
  /**
   * Identification
   */
  private BridgeIdentification identification;
  /**
   * Timestamp
   */
  private String timestamp;

  /**
   * Returning 0 declares that the parcel carries no special objects such as file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(code);
    // Nested objects must themselves be Parcelable; a null field is written as a null marker, and
    // readParcelable turns that marker back into null.
    dest.writeParcelable(reason, 0);
    dest.writeString(result);
    dest.writeParcelable(returnData, 0);
    dest.writeParcelable(redirect, 0);
    dest.writeParcelable(identification, 0);
    dest.writeString(timestamp);
  }

  /**
   * Reads fields in exactly the order writeToParcel wrote them, so swapping two lines in either
   * method shifts every later field. Each nested read passes its own type's class loader so its
   * creator can be found.
   */
  private void readFromParcel(Parcel in) {
    code = in.readString();
    reason = in.readParcelable(ProcessingReason.class.getClassLoader());
    result = in.readString();
    returnData = in.readParcelable(ProcessingReturn.class.getClassLoader());
    redirect = in.readParcelable(ProcessingRedirect.class.getClassLoader());
    identification = in.readParcelable(BridgeIdentification.class.getClassLoader());
    timestamp = in.readString();
  }

  /**
   * This creator is used to generate instances of BridgeProcessing.
   */
  public static final Parcelable.Creator<BridgeProcessing> CREATOR = new Parcelable.Creator<BridgeProcessing>() {

    @Override
    public BridgeProcessing createFromParcel(Parcel source) {
      return new BridgeProcessing(source);
    }

    @Override
    public BridgeProcessing[] newArray(int size) {
      return new BridgeProcessing[size];
    }
  };

  /**
   * value code
   */
  private String getCode() {
    return code;
  }

  /**
   * Reason
   */
  private ProcessingReason getReason() {
    return reason;
  }

  /**
   * Result
   */
  public final String getResult() {
    return result;
  }

  /**
   * Return data
   */
  public final ProcessingReturn getReturnData() {
    return returnData;
  }

  private ProcessingRedirect getRedirect() {
    return redirect;
  }

  /**
   * Identification
   */
  private BridgeIdentification getIdentification() {
    return identification;
  }

  /**
   * Timestamp
   */
  private String getTimestamp() {
    return timestamp;
  }

  private void parseInto(String response) throws JSONException {
    JSONObject jsonRoot = new JSONObject(response);

    boolean assigned = false;

    if (!jsonRoot.isNull("code")) {
      assigned = true;
      code = jsonRoot.getString("code");
    }

    if (!jsonRoot.isNull("reason")) {
      assigned = true;
      reason = ProcessingReason.fromJson(jsonRoot.get("reason").toString());
    }

    if (!jsonRoot.isNull("result")) {
      assigned = true;
      result = jsonRoot.getString("result");
    }

    if (!jsonRoot.isNull("return")) {
      assigned = true;
      returnData = ProcessingReturn.fromJson(jsonRoot.get("return").toString());
    }

    if (!jsonRoot.isNull("redirect")) {
      assigned = true;
      redirect = ProcessingRedirect.fromJson(jsonRoot.get("redirect").toString());
    }

    if (!jsonRoot.isNull("identification")) {
      assigned = true;
      identification = BridgeIdentification.fromJson(jsonRoot.get("identification").toString());
    }

    if (!jsonRoot.isNull("timestamp")) {
      assigned = true;
      timestamp = jsonRoot.getString("timestamp");
    }

    if (!assigned) {
      throw new JSONException("Cannot parse BridgeProcessing, no matching fields found ");
    }
  }

  /**
   * A field whose key is absent or JSON null stays null, and each present key sets assigned.
   * Nested values are serialized back to text with toString and given to the nested type's
   * fromJson. Example: {"result":"ACK"} yields an object with only result set, while {} or
   * {"foo":1} throws.
   */
  public static BridgeProcessing parse(String response) throws JSONException {
    BridgeProcessing result = new BridgeProcessing();

    // Throws JSONException if response is not a JSON object.
    JSONObject jsonRoot = new JSONObject(response);

    // assigned records whether at least one known key had a non-null value, and it decides the
    // error check at the end.
    boolean assigned = false;

    if (!jsonRoot.isNull("code")) {
      assigned = true;
      result.code = jsonRoot.getString("code");
    }

    if (!jsonRoot.isNull("reason")) {
      assigned = true;
      result.reason = ProcessingReason.fromJson(jsonRoot.get("reason").toString());
    }

    if (!jsonRoot.isNull("result")) {
      assigned = true;
      result.result = jsonRoot.getString("result");
    }

    if (!jsonRoot.isNull("return")) {
      assigned = true;
      result.returnData = ProcessingReturn.fromJson(jsonRoot.get("return").toString());
    }

    if (!jsonRoot.isNull("redirect")) {
      assigned = true;
      result.redirect = ProcessingRedirect.fromJson(jsonRoot.get("redirect").toString());
    }

    if (!jsonRoot.isNull("identification")) {
      assigned = true;
      result.identification = BridgeIdentification.fromJson(jsonRoot.get("identification").toString());
    }

    if (!jsonRoot.isNull("timestamp")) {
      assigned = true;
      result.timestamp = jsonRoot.getString("timestamp");
    }

    // An object that matches none of the seven keys is rejected rather than returned empty.
    if (!assigned) {
      throw new JSONException("Cannot parse BridgeProcessing, no matching fields found ");
    }

    return result;
  }

  /**
   * Parses a list of processing objects
   * 
   * @param response
   *          response which is parsed
   * @return collection of processing objects
   * @throws JSONException
   *           thrown on JSON parse errors
   */
  static Collection<BridgeProcessing> parseList(String response) throws JSONException {
    // Throws JSONException if response is not a JSON array, and any element that parse rejects
    // aborts the whole list.
    JSONArray data = new JSONArray(response);

    // The array is sized from the JSON length, so an empty JSON array yields an empty list;
    // Arrays.asList returns a fixed-size list backed by this array.
    BridgeProcessing[] list = new BridgeProcessing[data.length()];
    for (int i = 0; i < list.length; i++) {
      list[i] = parse(data.get(i).toString());
    }
    return Arrays.asList(list);
  }

  /**
   * Constructor, reads from a parcel
   * 
   * @param in
   *          parcel to read from
   */
  BridgeProcessing(Parcel in) {
    readFromParcel(in);
  }

  /**
   * No-argument constructor used by parse, which then fills the fields directly.
   */
  private BridgeProcessing() {
  }
}
