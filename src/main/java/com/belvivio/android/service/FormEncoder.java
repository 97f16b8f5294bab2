package com.belvivio.android.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Encodes the key-value-pairs of a {@link java.util.Map}
 * into a form-encoded string.
 */
public final class FormEncoder {
    /**
     * Empty constructor.
     */
    FormEncoder() { }

    /**
     * Encodes each key-value-pair in the given <code>params</code>-object into
     * a form-encoded string. Pairs with a null key or value are skipped.
     * @param params Params to encode.
     * @return Formstring from parameters.
     * @throws PMError .
     */
    public static String encode(Map<?, ?> params) throws PMError {
        // Pairs appear in the map's own iteration order. An empty map, or one holding only null
        // keys or values, gives an empty string.
        StringBuilder formEncoded = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (key != null
                    && value != null) {
                appendParam(formEncoded, key.toString(), value);
            }
        }
        return formEncoded.toString();
    }
    
    /**
     * Appends the value to the formstring
     * @param formstring the formstring to which the key-value pair is appended to
     * @param key the key
     * @param value the value
     * @throws PMError .
     */
    private static void appendParam(StringBuilder formstring, String key, Object value) throws PMError {
        try {
            // The separator goes only between pairs, never before the first or after the last.
            if (formstring.length() > 0) {
                formstring.append('&');
            }
            // Both sides are encoded as UTF-8. For example, key "a b" with value "x&y" becomes
            // "a+b=x%26y".
            formstring.append(String.format("%s=%s", URLEncoder.encode(key, "UTF-8"),
                    URLEncoder.encode(value.toString(), "UTF-8")));
        } catch (UnsupportedEncodingException ueex) {
            throw new PMError(PMError.Type.INTERNAL, 
                    "Internal error #17: UTF-8 is not available");
        }
    }
}
