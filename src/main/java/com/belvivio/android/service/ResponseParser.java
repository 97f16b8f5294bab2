package com.belvivio.android.service;

import com.belvivio.android.api.Payment;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for parsing of JSON content
 */
public final class ResponseParser {

  /**
   * Exception thrown if the requested result type is not supported
   */
  public static final class UnknownTypeException extends Exception {

    private static final long serialVersionUID = -8846198328433710619L;
  }

  /**
   * Unchecked parsing exception
   */
  public static final class ParsingRuntimeException extends RuntimeException {

    /**
     * The constructor is private, so only ResponseParser can create this exception.
     */
    private static final long serialVersionUID = -784704650486706835L;

    /**
     * Constructor
     * 
     * @param message
     *          human-readable message describing the error
     */
    private ParsingRuntimeException(String message) {
      super(message);
    }
  }

  /**
   * Parses a single object from an API response.
   * 
   * @param <T>
   *          type of possible results
   * @param response
   *          parse response
   * @param clazz
   *          type of result returned by this call
   * @param data
   *          whether the content is wrapped in a "data" field
   * @return result of parsing
   * @throws JSONException
   *           on parse errors
   * @throws UnknownTypeException
   *           if the result type is not supported
   */
  public static <T> T parse(String response, Class<T> clazz, boolean data) throws JSONException,
    UnknownTypeException
  {
    // With data set, the response must be an object with a "data" key. For example, {"data":[...]}
    // passes on only the inner text. A missing key throws JSONException.
    String content = data ? new JSONObject(response).get("data").toString() : response;

    // The supported result types are Payment, ExistsResponse, SuccessResponse and SafeStoreError,
    // and any other class throws UnknownTypeException. The unchecked casts hold because clazz was
    // compared for equality.
    if (clazz.equals(Payment.class)) {
      return (T) Payment.fromJson(content);
    } else {
      if (clazz.equals(ExistsResponse.class)) {
        return (T) ExistsResponse.fromJson(content);
      } else if (clazz.equals(SuccessResponse.class)) {
        return (T) SuccessResponse.fromJson(content);
      } else if (clazz.equals(SafeStoreError.class)) {
        return (T) SafeStoreError.parse(content);
      }
    }

    throw new UnknownTypeException();
  }

  /**
   * Parses a list from an API response.
   * 
   * @param <T>
   *          type of possible results
   * @param response
   *          parse response
   * @param clazz
   *          type of result returned by this call
   * @param data
   *          whether the content is wrapped in a "data" field
   * @return result of parsing
   * @throws JSONException
   *           on parse errors
   * @throws UnknownTypeException
   *           if the result type is not supported
   */
  public static <T> Collection<T> parseList(String response, Class<T> clazz, boolean data) throws JSONException,
    UnknownTypeException
  {
    String content = data ? new JSONObject(response).get("data").toString() : response;

    // Only Payment lists are supported; every other type throws UnknownTypeException, even when
    // the JSON is valid.
    if (clazz.equals(Payment.class)) {
      return (Collection<T>) Payment.listFromJson(content);
    } else {
      throw new UnknownTypeException();
    }
  }
}
