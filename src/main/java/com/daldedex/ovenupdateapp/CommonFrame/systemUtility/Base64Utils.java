package com.daldedex.ovenupdateapp.CommonFrame.systemUtility;

import android.util.Base64;

/**
 * Base64 helpers for HTTP headers.
 */
public class Base64Utils {

    /**
     * Encodes on one line, with no line breaks, as a header value needs.
     */
    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
