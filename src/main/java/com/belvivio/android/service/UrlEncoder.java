package com.belvivio.android.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Utility class to encode map of keys and values into URL-encoded
 * data.
 */
public final class UrlEncoder {

    /**
     * Instantiates a new url encoder. 
     */
    UrlEncoder() {
        
    }

    /**
     * Transform params string or object keys and values to URL-encoded.
     *
     * @param params the params map
     * @return url-encoded string
     * @throws PMError in case of error
     */
    public static String encode(Map<?, ?> params) throws PMError {
        StringBuilder bld = new StringBuilder();
        // Pairs follow the map's iteration order, and an empty map gives "".
        for(Map.Entry<?, ?> entry: params.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // if either key or value is null
            if(key == null || value == null) {
                // skip
                continue;
            }
            // Keys and values are converted to text with toString before encoding.
            appendParam(bld, key.toString(), value);
        }
        return bld.toString();
    }
    
    /**
     * Append param.
     *
     * @param bld the bld
     * @param name the name
     * @param value the value
     * @throws PMError the PM error
     */
    private static void appendParam(StringBuilder bld, String name, Object value) throws PMError {
        try {
            // '&' is added only before the second and later pairs, so there is never a leading or
            // trailing '&'. For example, {a=1, b="x y"} gives "a=1&b=x+y".
            if(bld.length() > 0) {
                bld.append('&');
            }
            bld.append(String.format("%s=%s", URLEncoder.encode(name, "UTF-8"), URLEncoder.encode(value.toString(), "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new PMError(PMError.Type.INTERNAL, "Internal error #17: UTF-8 is not available");
        }
    }
}
