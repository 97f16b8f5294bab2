/*
 * Builds the absolute request URLs for the gateway's preauthorization, transaction and merchant
 * device resources, plus small request parameter maps keyed by "token". Every URL is BASE_URL,
 * then a resource path, then optionally an id and a sub-path, joined with "/". Ids are
 * concatenated as given, without encoding, so a null id becomes the text "null" in the path. Each
 * parameter method returns a new HashMap per call.
 */
package com.belvivio.android.service;

import java.util.HashMap;
import java.util.Map;

/* Keeps all of the endpoint urls of the library to easily access them from there */
final class EndpointUrls {

    /**
     * The trailing "/" lets each method append a resource path directly; removing it would merge
     * host and path in every URL.
     */
    private static final String BASE_URL = "https://mobile.gateway.example/";

    private static final String PREAUTHORIZATIONS_PATH = "preauthorizations";
    private static final String TRANSACTIONS_PATH = "transactions";
    private static final String MERCHANTS_PATH = "merchants";

    private static final String CONSUME_PATH = "consume";
    private static final String NON_CONSUMED_PATH = "non-consumed";

    static String preauthorizationsUrl() {
        return BASE_URL + PREAUTHORIZATIONS_PATH;
    }

    static String preauthorizationUrl(String preauthId) {
        return BASE_URL + PREAUTHORIZATIONS_PATH + "/" + preauthId;
    }

    static String consumePreauthorizationUrl(String preauthId) {
        // For example, preauthId "p1" gives BASE_URL + "preauthorizations/p1/consume".
        return BASE_URL + PREAUTHORIZATIONS_PATH + "/" + preauthId + "/" + CONSUME_PATH;
    }

    static String transactionsUrl() {
        return BASE_URL + TRANSACTIONS_PATH;
    }

    static String transactionUrl(String transactionId) {
        return BASE_URL + TRANSACTIONS_PATH + "/" + transactionId;
    }

    static String consumeTransactionUrl(String transactionId) {
        return BASE_URL + TRANSACTIONS_PATH + "/" + transactionId + "/" + CONSUME_PATH;
    }

    static String nonConsumedTransactionsUrl() {
        // The fixed "non-consumed" segment sits where a transaction id would otherwise go.
        return BASE_URL + TRANSACTIONS_PATH + "/" + NON_CONSUMED_PATH;
    }

    static String merchantDevicesUrl(String merchantId) {
        // The "device" segment is a literal here, not one of the path constants above.
        return BASE_URL + MERCHANTS_PATH + "/" + merchantId + "/device";
    }

    static String merchantDeviceUrl(String merchantId, String deviceId) {
        return BASE_URL + MERCHANTS_PATH + "/" + merchantId + "/device/" + deviceId;
    }

    private static Map<String, String> tokenParams(String token) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        return params;
    }

    static Map<String, String> consumableParams(String token, boolean consumable) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        // Boolean.toString yields "true" or "false", so consumable false puts "consumable" =
        // "false" in the map.
        params.put("consumable", Boolean.toString(consumable));
        return params;
    }

    private static Map<String, String> singleTokenParams(String token) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        return params;
    }

    static String nonConsumedPreauthorizationsUrl() {
        return BASE_URL + PREAUTHORIZATIONS_PATH + "/" + NON_CONSUMED_PATH;
    }

    static Map<String, String> consumableTokenParams(String token, boolean consumable) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("consumable", Boolean.toString(consumable));
        return params;
    }
}
