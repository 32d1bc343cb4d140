/*
 * Network helpers for calls to the app server: a connectivity check, and a blocking POST that
 * returns the reply body as text. getJSONString does its I/O on the calling thread, so callers run
 * it off the main thread.
 */
package com.velbenor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class JsonUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null info means no network is active, which counts the same as a network that is not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * POSTs the Base64 text as the body and returns the reply's text, or "" when the request fails.
     */
    public static String getJSONString(String url, String base64) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            // The try-with-resources block closes the request body before the reply is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(base64.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // HttpURLConnection throws an IOException here for an error status, so such replies
            // also come back as "".
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return reply.toString("UTF-8");
        } catch (IOException e) {
            // Every I/O failure collapses to "", which callers treat as no data.
            return "";
        }
    }
}
