/*
 * Runs a single JSON POST off the main thread. The body is set at construction and the URL is
 * passed to execute. AsyncTask then brings the outcome back to onPostExecute, which hands it to
 * the listener. The listener gets one String for every outcome, so callers must tell a body apart
 * from a status code or an "Exception: " message.
 */
package com.jalvivel.game.shared;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts its data as JSON to the url given to execute and hands the answer to its listener on the
 * main thread: the body on a 200, otherwise the status code as text.
 */
public class ShareTask extends AsyncTask<String, Void, String> {

    private final String postData;
    /**
     * Set after construction; it must be in place before the task finishes, or the result is
     * dropped.
     */
    private Listener listener;

    /**
     * Called for failures too, not just successful answers.
     */
    public interface Listener {
        void onSuccess(String result);
    }

    public ShareTask(String postData) {
        this.postData = postData;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String result;
        try {
            // The URL is params[0]; calling execute with no argument throws inside the try, so the
            // result becomes an "Exception: " message.
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestMethod("POST");
            // With null data the request goes out as a POST with no body.
            if (postData != null) {
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                writer.write(postData);
                writer.flush();
            }
            // Sends the request and waits for the status line.
            int statusCode = conn.getResponseCode();
            if (statusCode == 200) {
                result = Utils.convertInputStreamToString(new BufferedInputStream(conn.getInputStream()));
            } else {
                // Every status but 200, even another 2xx, comes back as its code in text: a 201
                // gives "201".
                result = String.valueOf(statusCode);
            }
        } catch (Exception e) {
            // A failure without a message gives "Exception: null".
            result = "Exception: " + e.getMessage();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread, so the listener may touch views.
        if (listener != null) {
            listener.onSuccess(result);
        }
    }
}
