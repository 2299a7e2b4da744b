/*
 * Turns name/value pairs into a URL query, sends one request and parses the whole reply body as a
 * single JSON object.
 */
package com.quavero.geinusschool;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class JSONParser {

    // sends the params as the query string and returns the reply as a JSONObject
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) throws JSONException, IOException {

        String query = "";
        for (NameValuePair pair : params) {
            // Both sides are percent-encoded as UTF-8 and joined with &, so login=login plus
            // username "a b" gives "login=login&username=a+b"; a null name or value throws
            // NullPointerException.
            query += (query.isEmpty() ? "" : "&") + URLEncoder.encode(pair.getName(), "UTF-8") + "="
                    + URLEncoder.encode(pair.getValue(), "UTF-8");
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
        conn.setRequestMethod(method);

        // Throws IOException on connection errors and on an HTTP error status, which callers
        // report as "Server not found !".
        InputStream is = conn.getInputStream();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Utils.CopyStream(is, os);
        is.close();
        conn.disconnect();

        // A body that is not a JSON object throws JSONException.
        return new JSONObject(os.toString("UTF-8"));
    }
}
