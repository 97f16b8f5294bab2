package com.belvivio.android.service;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonParser delivers static methods which parse json strings and create java objects
 * from them
 */

public final class JsonParser {
	
	/**
	 * Unchecked, so callers are not forced to declare it.
	 */
	public static final class ParseFailure extends RuntimeException {
		private static final long serialVersionUID = -784704650486706835L;
		private ParseFailure(String message) {super(message);}
	}
	
	/**
	 * Thrown only when the requested class has no branch in parse or parseCollection.
	 */
	public static final class UnsupportedTypeException extends Exception {
		private static final long serialVersionUID = -8846198328433710619L;
	}
	
	/**
	 * Parses the delivered Json into the delivered Type and returns the corresponding instance
	 * 
	 * @param json to be parsed
	 * @param expected type, null is unsupported
	 * @return object out of the json string of the expected type specified
	 * @throws JSONException 
	 * @throws UnsupportedTypeException 
	 */
	public static <T> T parse(String json, Class<T> type, boolean isV1) throws JSONException, UnsupportedTypeException {
		// Dispatch uses exact class equality. A subclass of a listed type is not matched and ends
		// in UnsupportedTypeException. A null type throws NullPointerException here before any
		// branch runs.
		if (type.equals(BridgeIdentification.class)) {
			return (T) BridgeIdentification.fromJson(json);
		} else if (type.equals(BridgeProcessing.class)) {
			return (T) BridgeProcessing.parse(json);
		} else if (type.equals(BridgeTransaction.class)) {
			return (T) BridgeTransaction.fromJson(json);
		} else if (type.equals(ProcessingRedirect.class)) {
		    return (T) ProcessingRedirect.fromJson(json);
		} else if (type.equals(ProcessingRedirectParams.class)) {
		    return (T) ProcessingRedirectParams.fromJson(json);
		} else if (type.equals(BridgePayment.class)) {
		    return (T) BridgePayment.fromJson(json);
		} else if (type.equals(ProcessingMain.class)) {
		    return (T) ProcessingMain.fromJson(json);
		} else if (type.equals(ProcessingReturn.class)) {
		    return (T) ProcessingReturn.fromJson(json);
		} else if (type.equals(ProcessingReason.class)) {
		    return (T) ProcessingReason.fromJson(json);
		}

		// Reached for any type not listed above. A new parseable type needs its own branch here.
		throw new UnsupportedTypeException();
	}
	
	/**
	 * Parses the delivered Json as either a V1 list or an array of objects into a collection
	 * of the delivered Type and returns the corresponding Collection
	 * 
	 * @param json to be parsed
	 * @param expected type, null is unsupported
	 * @return object out of the json string of the expected type specified
	 * @throws JSONException 
	 * @throws UnsupportedTypeException 
	 */
	@SuppressWarnings("unused")
	private static <T> Collection<T> parseCollection(String json, Class<T> type, boolean isV1) throws JSONException, UnsupportedTypeException {
		String jsonArrayContent = json;
		if (isV1) {
			// V1 responses wrap the array in a data member. That member is turned back into a
			// string and parsed again below. A missing data key throws JSONException.
			jsonArrayContent = new JSONObject(json).get("data").toString();
		}
		// Lists the same types as parse, each handed to that type's own list parser. Keep both
		// chains in step when adding a type.
		if (type.equals(BridgeIdentification.class)) {
			return (Collection<T>) BridgeIdentification.listFromJson(jsonArrayContent);
		} else if (type.equals(BridgeProcessing.class)) {
			return (Collection<T>) BridgeProcessing.parseList(jsonArrayContent);
		} else if (type.equals(BridgeTransaction.class)) {
			return (Collection<T>) BridgeTransaction.listFromJson(jsonArrayContent);
		} else if (type.equals(ProcessingRedirect.class)) {
		    return (Collection<T>) ProcessingRedirect.fromJsonArray(jsonArrayContent);
		} else if (type.equals(ProcessingRedirectParams.class)) {
		    return (Collection<T>) ProcessingRedirectParams.fromJsonArray(jsonArrayContent);
		} else if (type.equals(BridgePayment.class)) {
		    return (Collection<T>) BridgePayment.listFromJson(jsonArrayContent);
		} else if (type.equals(ProcessingMain.class)) {
		    return (Collection<T>) ProcessingMain.fromJsonArray(jsonArrayContent);
		} else if (type.equals(ProcessingReturn.class)) {
		    return (Collection<T>) ProcessingReturn.fromJsonArray(jsonArrayContent);
		} else if (type.equals(ProcessingReason.class)) {
		    return (Collection<T>) ProcessingReason.fromJsonArray(jsonArrayContent);
		}
		
		throw new UnsupportedTypeException();
	}

	
	
	
}
