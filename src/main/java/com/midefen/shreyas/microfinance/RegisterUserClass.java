/*
 * Posts a map of form fields to a URL with HttpURLConnection and returns the reply body as one
 * string. sendPostRequest opens the connection, writes the body built by getPostDataString, and
 * reads the reply only when the status is 200. Any other status and any exception give an empty
 * string, so a failure looks the same as an empty reply. The call blocks; on Android's main thread
 * the network access throws and ends in that empty result.
 */
package com.midefen.shreyas.microfinance;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the fields form-encoded (UTF-8) as an HTTP POST and gives back the answer's text, its lines
 * joined. On a failed request or any exception it gives back an empty string.
 */
public class RegisterUserClass {

    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        String response = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(requestURL);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting and each read wait at most 15000 ms; a timeout throws and turns into the
            // empty-string result.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            // The body has to be written, flushed and closed before getResponseCode, which sends
            // the request if needed and waits for the status.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line breaks, so a reply with the lines ok and 1 comes back as
                // ok1.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                response = sb.toString();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            response = "";
        } finally {
            // The finally block also disconnects when an exception skipped the disconnect above.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Joins each field as key=value with & between pairs, each part URL-encoded in UTF-8. For
     * example, name "A B" and id "7" give name=A+B&id=7 or id=7&name=A+B, because order follows
     * HashMap iteration, not insertion. An empty map gives an empty body.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag leaves out the & before the first pair only.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
