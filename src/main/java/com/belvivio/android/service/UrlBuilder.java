/*
 * Builds endpoint URLs by appending path segments to one base URL, and builds the request
 * parameter maps sent with them. Collection URLs are the base URL plus a resource name, item URLs
 * add "/" and an id, and action URLs extend an item or collection URL by one more segment. Because
 * of this, changing a collection method changes every URL derived from it. Each parameter method
 * returns a new mutable HashMap that combines token, payment, id and consumable entries.
 */
package com.belvivio.android.service;

import java.util.HashMap;
import java.util.Map;

/**
 * This final class provides utility functions to build request URLs and parameter lists from tokens, ids and flags.
 */
final class UrlBuilder {

  /**
   * Base URL of the API
   */
  private static final String BASE_URL = "https://mobile.gateway.example/";

  private static final String PREAUTHORIZATIONS = "preauthorizations";

  private static final String TRANSACTIONS = "transactions";

  private static final String PAYMENTS = "payments";

  private static final String MERCHANTS = "merchants";

  private static final String CONSUME = "consume";

  private static final String NON_CONSUMED = "non-consumed";

  private static final String ANY = "any";

  static String preauthorizationsUrl() {
    StringBuilder url = new StringBuilder();
    url.append(BASE_URL);
    url.append(PREAUTHORIZATIONS);
    return url.toString();
  }

  /**
   * id is appended as given, so a null id becomes the text "null" through StringBuilder.append.
   */
  static String preauthorizationUrl(String id) {
    StringBuilder url = new StringBuilder();
    url.append(BASE_URL);
    url.append(PREAUTHORIZATIONS);
    url.append("/");
    url.append(id);
    return url.toString();
  }

  /**
   * Example: id "42" gives the base URL followed by preauthorizations/42/consume.
   */
  static String consumePreauthorizationUrl(String id) {
    StringBuilder url = new StringBuilder(preauthorizationUrl(id));
    url.append("/");
    url.append(CONSUME);
    return url.toString();
  }

  static String transactionsUrl() {
    StringBuilder url = new StringBuilder();
    url.append(BASE_URL);
    url.append(TRANSACTIONS);
    return url.toString();
  }

  static String transactionUrl(String transactionID) {
    StringBuilder url = new StringBuilder();
    url.append(BASE_URL);
    url.append(TRANSACTIONS);
    url.append("/");
    url.append(transactionID);
    return url.toString();
  }

  static String consumeTransactionUrl(String id) {
    StringBuilder url = new StringBuilder(transactionUrl(id));
    url.append("/");
    url.append(CONSUME);
    return url.toString();
  }

  /**
   * Built on transactionsUrl, giving the base URL followed by transactions/non-consumed.
   */
  static String nonConsumedTransactionsUrl() {
    StringBuilder url = new StringBuilder(transactionsUrl());
    url.append("/");
    url.append(NON_CONSUMED);
    return url.toString();
  }

  /**
   * Appends a fixed literal instead of a constant, giving the base URL followed by
   * merchants/<merchantId>/device.
   */
  static String merchantDevicesUrl(String merchantId) {
    StringBuilder url = new StringBuilder();
    url.append(BASE_URL);
    url.append(MERCHANTS);
    url.append("/");
    url.append(merchantId);
    url.append("/device");

    return url.toString();
  }

  /**
   * Example: merchant "m1" and device "d7" give the base URL followed by merchants/m1/device/d7.
   */
  static String merchantDeviceUrl(String merchantId, String deviceId) {
    StringBuilder url = new StringBuilder(merchantDevicesUrl(merchantId));
    url.append("/");
    url.append(deviceId);
    return url.toString();
  }

  static String paymentsUrl() {
    StringBuilder url = new StringBuilder();
    url.append(BASE_URL);
    url.append(PAYMENTS);

    return url.toString();
  }

  static String paymentUrl(String paymentID) {
    StringBuilder url = new StringBuilder(paymentsUrl());
    url.append("/");
    url.append(paymentID);
    return url.toString();
  }

  /**
   * Appends the fixed segment any to the payments URL, giving payments/any.
   */
  static String anyPaymentUrl() {
    StringBuilder url = new StringBuilder(paymentsUrl());
    url.append("/");
    url.append(ANY);
    return url.toString();
  }

  private static Map<String, String> tokenParams(String token) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("token", token);
    return params;
  }

  /**
   * Example: token "t" with consumable false gives {token=t, consumable=false}, since
   * Boolean.toString yields lower-case true or false.
   */
  static Map<String, String> preauthorizationParams(String token, boolean consumable) {
    Map<String, String> params = tokenParams(token);
    params.put("consumable", Boolean.toString(consumable));
    return params;
  }

  /**
   * Carries a payment value in place of a token, so the map has no token entry.
   */
  static Map<String, String> paymentParams(String payment, boolean consumable) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("payment", payment);
    params.put("consumable", Boolean.toString(consumable));
    return params;
  }

  private static Map<String, String> tokenOnlyParams(String token) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("token", token);
    return params;
  }

  /**
   * Built on preauthorizationsUrl, giving the base URL followed by preauthorizations/non-consumed.
   */
  static String nonConsumedPreauthorizationsUrl() {
    StringBuilder url = new StringBuilder(preauthorizationsUrl());
    url.append("/");
    url.append(NON_CONSUMED);
    return url.toString();
  }

  /**
   * Produces the same entries as preauthorizationParams: tokenParams plus consumable.
   */
  static Map<String, String> transactionParams(String token, boolean consumable) {
    Map<String, String> params = tokenParams(token);
    params.put("consumable", Boolean.toString(consumable));
    return params;
  }

  /**
   * Returns exactly the map from paymentParams, so transaction and payment requests share the same
   * keys.
   */
  static Map<String, String> transactionPaymentParams(String payment, boolean consumable) {
    return paymentParams(payment, consumable);
  }

  /**
   * Used by ListPaymentsTask; yields the one-entry map {token=<token>}.
   */
  static Map<String, String> tokenQueryParams(String token) {
    return tokenOnlyParams(token);
  }

  /**
   * Example: id "p1" and token "t" give {token=t, id=p1}; HashMap iteration order need not follow
   * insertion order.
   */
  static Map<String, String> idTokenParams(String id, String token) {
    Map<String, String> params = tokenParams(token);
    params.put("id", id);
    return params;
  }
}
