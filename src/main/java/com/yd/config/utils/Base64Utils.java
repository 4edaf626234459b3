package com.yd.config.utils;

import android.util.Base64;

/**
 * URL-safe Base64 ("-" and "_", no padding, no line breaks) for the SDK's payloads.
 */
public class Base64Utils {

    public static String safeUrlBase64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static byte[] safeUrlBase64Decode(String data) {
        // Uses the same alphabet as the encoder and also accepts strings without '=' padding.
        return Base64.decode(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
