/*
 * Each call makes one blocking request, so on Android it has to run off the main thread. The
 * connection is disconnected in finally whether the call succeeds or fails.
 */
package in.documents.registrations.registrationsdocuments.Utilities;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request (POST with the params as form body, otherwise GET with them as query) and parses the
 * answer as a JSONObject; null when the request or the parsing fails.
 */
public class JSONParser {

    private final Context context;

    public JSONParser(Context context) {
        this.context = context;
    }

    public JSONObject makeHttpRequest(String url, String method, String params) {
        HttpURLConnection connection = null;
        try {
            // Only the exact string "POST" sends a body; any other method appends params unencoded
            // after "?", so it must already be URL-encoded.
            boolean post = method.equals("POST");
            connection = (HttpURLConnection) new URL(post ? url : url + "?" + params).openConnection();
            // 15 seconds to connect and 15 for each read; a timeout throws and ends in the catch
            // with null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            // HttpURLConnection throws here for status codes of 400 and above, so an error answer
            // returns null instead of its body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8; a top-level JSON array or any text that is not
            // an object fails to parse and returns null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JSONParser", "Request to " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
