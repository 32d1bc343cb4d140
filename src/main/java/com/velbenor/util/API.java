package com.velbenor.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The fields every request to the app's server carries; Gson serializes them.
 */
public class API {

    /**
     * Gson serializes this private field, so every request carries package_name.
     */
    private final String package_name;

    public API(Context context) {
        package_name = context.getPackageName();
    }

    public static String toBase64(String text) {
        // NO_WRAP keeps the encoded body on one line.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
