package com.lantalio.net.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * URL-encodes (UTF-8) each value of a parameter map; null values stay null, a null map gives null.
 */
public class UrlEncodeUtil {

    public static TreeMap<String, String> getURLEncoderMap(TreeMap<String, String> params) {
        if (params == null) {
            return null;
        }
        TreeMap<String, String> encoded = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            try {
                encoded.put(entry.getKey(), value == null ? null : URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                encoded.put(entry.getKey(), value);
            }
        }
        return encoded;
    }
}
