package com.supersonic.a;

import android.os.AsyncTask;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class c_2 extends AsyncTask {
    private final int a = 15000;
    private final String b = "POST";
    private final String c = "UTF-8";

    private final String d = "Content-Type";
    private final String e = "application/json";

    private f g;
    private ArrayList f;

    public c_2() {}

    public c_2(f g) {
        this.g = g;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return a(objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        a((Boolean)o);
    }

    /**
     * args[0] is the JSON body, args[1] the URL and args[2] the list handed back to the callback.
     * Any exception yields false.
     */
    protected Boolean a(Object... args) {

        HttpURLConnection conn = null;
        try {
            // If the URL is malformed, f is not yet set from this call when the callback fires.
            URL url = new URL((String)args[1]);

            f = (ArrayList)args[2];

            conn = (HttpURLConnection) url.openConnection();
            // A 15 second limit applies to both connecting and reading.
            conn.setReadTimeout(a);
            conn.setConnectTimeout(a);
            conn.setRequestMethod(b);

            conn.setRequestProperty(d, e);

            conn.setDoInput(true);

            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, c));

            writer.write((String)args[0]);

            writer.flush();
            writer.close();
            os.close();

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
    protected void a(Boolean result) {
        if (g != null) {
                g.a(f, result);
        }
    }
}
