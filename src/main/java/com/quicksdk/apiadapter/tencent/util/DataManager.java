/*
 * Runs every QG request on one worker thread, so requests go out one at a time in the order they
 * were submitted. The parsed result or the error text is posted back to the main looper through
 * the request's callbacks. send builds either a GET query or a form POST, requires HTTP 200 and a
 * true "result", and returns only the "data" part as text. init supplies the context used for
 * caching. Requests made before init still run but are not cached.
 */
package com.quicksdk.apiadapter.tencent.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.apiadapter.qgysdk.ActivityAdapter;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the QG server requests off the main thread and hands each answer to its request on the main
 * thread. The server answers {"result":true,"data":...} or {"result":false,"error":{"message":...}}.
 */
public class DataManager {
    private static final String TAG = ActivityAdapter.tag;
    private static final DataManager instance = new DataManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper when the class loads, so onSuccess and onFailed always run on the
     * main thread, whatever thread submitted the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until init runs, and while it is null no answer is saved.
     */
    private Context context;

    public static DataManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void requestHttp(HttpRequest<?> request) {
        requestHttp(request, null);
    }

    /**
     * Once init has run, the answer's data is also kept under the key (QGSdkUtils.saveString).
     */
    public <T> void requestHttp(final HttpRequest<T> request, final String key) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String data = send(request);
                    // The raw data text is saved before it is parsed, so it stays cached even when
                    // parse then throws.
                    if (key != null && context != null) {
                        QGSdkUtils.saveString(context, key, data);
                    }
                    // parse runs inside the try, so a JSON or reflection error reaches onFailed
                    // just as a network error does.
                    final T result = request.parse(data);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    Log.e(TAG, "requestHttp " + request.url + " failed: " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns an exception with no message into the text
                            // "null", so onFailed never receives a null.
                            request.onFailed(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    private static String send(HttpRequest<?> request) throws Exception {
        // Example: a GET to ".../init" with body "a=1&sign=x" is sent to ".../init?a=1&sign=x". An
        // empty body leaves the URL as it is, and a POST keeps the URL and writes the body
        // instead.
        String url = request.post || request.body.isEmpty() ? request.url : request.url + "?" + request.body;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading may each take up to ten seconds before they throw, which ends in
        // onFailed.
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        try {
            if (request.post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(request.body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200 fails before the body is read, with the text "HTTP "
            // followed by the code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            JSONObject answer = new JSONObject(text.toString("UTF-8"));
            // A missing or false "result" is an error. Its text is error.message, or "no result"
            // when there is no error object.
            if (!answer.optBoolean("result")) {
                JSONObject error = answer.optJSONObject("error");
                throw new IOException(error == null ? "no result" : error.optString("message"));
            }
            // get throws when "data" is missing, which fails the request. An object or a string
            // comes back as its JSON text.
            return answer.get("data").toString();
        } finally {
            // Runs on every path, including each throw above.
            connection.disconnect();
        }
    }
}
