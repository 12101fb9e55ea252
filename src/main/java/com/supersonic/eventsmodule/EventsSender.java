/*
 * Posts a JSON string to a URL on a background thread, then reports on the main thread whether the
 * server answered 200. The execute arguments go through doInBackground to send, which keeps the
 * event list in a field. onPostExecute then passes that list and the Boolean result to the
 * listener. Every failure, from a bad URL to a timeout, comes back as false, not as an exception.
 */
package com.supersonic.eventsmodule;

import android.os.AsyncTask;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class EventsSender extends AsyncTask {
    private final int timeout = 15000;
    private final String requestMethod = "POST";
    private final String encoding = "UTF-8";

    private final String contentTypeHeader = "Content-Type";
    private final String contentType = "application/json";

    private EventsSenderResultListener resultListener;
    /**
     * Set by send on the worker thread and read by notifyResult on the main thread after the
     * request ends.
     */
    private ArrayList events;

    public EventsSender() {}

    public EventsSender(EventsSenderResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return send(objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        // send returns a non-null Boolean on every path, so this unboxing cast never meets null.
        notifyResult((Boolean)o);
    }

    /**
     * args[0] is the JSON body, args[1] the URL and args[2] the list handed back to the callback.
     * Any exception yields false.
     */
    protected Boolean send(Object... args) {

        HttpURLConnection conn = null;
        try {
            // If the URL is malformed, events is not yet set from this call when the callback fires.
            URL url = new URL((String)args[1]);

            events = (ArrayList)args[2];

            conn = (HttpURLConnection) url.openConnection();
            // A 15 second limit applies to both connecting and reading.
            conn.setReadTimeout(timeout);
            conn.setConnectTimeout(timeout);
            conn.setRequestMethod(requestMethod);

            conn.setRequestProperty(contentTypeHeader, contentType);

            conn.setDoInput(true);

            conn.setDoOutput(true);

            // getOutputStream opens the connection and sends the headers, so the timeouts, method
            // and Content-Type must be set before it.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, encoding));

            // args[0] must be a String, or the cast throws and the catch returns false.
            writer.write((String)args[0]);

            writer.flush();
            writer.close();
            os.close();

            // Reading the code waits for the server's reply, bounded by the read timeout set
            // above.
            int responseCode = conn.getResponseCode();

            conn.disconnect();

            // Only HTTP 200 counts as success. Other 2xx codes return false.
            return (responseCode == 200);
        } catch(Exception ex) {
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Runs on the main thread after the request. Without a callback from the constructor, the
     * result is dropped.
     */
    protected void notifyResult(Boolean result) {
        if (resultListener != null) {
                resultListener.onEventsSenderResult(events, result);
        }
    }
}
