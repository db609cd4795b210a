/*
 * Sends a form-encoded POST with HttpURLConnection and reads the whole reply body as a string in
 * the same charset. Every failure, from encoding to connecting to reading, ends in one catch that
 * logs the error and returns an empty string, so callers cannot tell an empty reply from an error.
 */
package com.syrovia.gamesdk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
    private static final String TAG = "HttpUtils";

    /**
     * POSTs params form-encoded in the given encoding and returns the response body. It runs on
     * the purchase thread, so a failure is logged and an empty string returned.
     */
    public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair except the first, so {type=1, extra=a b}
                // becomes "type=1&extra=a+b", with pairs in the map's iteration order.
                if (body.length() > 0) body.append('&');
                // Only values are URL-encoded, and keys go in as they stand; String.valueOf turns
                // a null value into the text "null".
                body.append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), encode));
            }
            // The body bytes use the same charset that the Content-Type header names, so the
            // server decodes them as sent.
            byte[] data = body.toString().getBytes(encode);

            HttpURLConnection connection = (HttpURLConnection) new URL(strUrlPath).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
            // A fixed length sends a Content-Length header and streams the body unbuffered, so
            // exactly data.length bytes must be written.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();

            // HttpURLConnection throws an IOException here for error statuses such as 404 or 500,
            // so those replies also return the empty string.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the stream.
            for (int len; (len = in.read(buffer)) != -1; ) {
                response.write(buffer, 0, len);
            }
            in.close();
            return response.toString(encode);
        } catch (Exception e) {
            Log.e(TAG, "submitPostData: " + e);
            return "";
        }
    }
}
