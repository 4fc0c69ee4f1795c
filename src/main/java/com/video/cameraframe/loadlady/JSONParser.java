/*
 * Builds a URL-encoded query from name/value pairs, sends it either in the query string or as a
 * form body, and parses the reply text as one JSONObject. Connection failures, HTTP error
 * statuses, read errors and parse errors all come back as null.
 */
package com.video.cameraframe.loadlady;

import com.video.cameraframe.lib.Util;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Asks a URL and reads the answer as a JSONObject. GET puts the params in the query string, POST
 * sends them as a form. Gives null when the request or the parse fails.
 */
public class JSONParser {

    public JSONParser() {
    }

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair pair : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // For example, the pairs (a,1) and (b,x y) give a=1&b=x+y.
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            // Any method other than POST is sent as GET, the HttpURLConnection default. If the URL
            // already has a ?, the pairs are joined with & instead.
            if (!method.equals("POST") && query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading may each wait up to 15 s before throwing.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (method.equals("POST")) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Util.copyAndClose(in, bytes);
            conn.disconnect();
            // The whole body must be one JSON object; a JSON array or plain text throws
            // JSONException.
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
