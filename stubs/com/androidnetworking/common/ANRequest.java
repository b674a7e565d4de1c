// Stand-in for the networking library's request: sends a JSON body over HTTP on a thread of its
// own and hands the JSON reply, or the error, to the listener on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ANRequest {

    private final String method;
    private final String url;
    private JSONObject body = new JSONObject();

    public ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public ANRequest addJSONObjectBody(JSONObject body) {
        this.body = body;
        return this;
    }

    /**
     * Ignored in this stub, unlike the library, which uses the priority to order its queued
     * requests.
     */
    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        // This stub starts a new thread for each call, whereas the library runs requests on its
        // own executor.
        new Thread(() -> {
            int code = 0;
            String text = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (code < 400) {
                    JSONObject response = new JSONObject(text);
                    main.post(() -> listener.onResponse(response));
                    return;
                }
                ANError error = new ANError(code, text, connection.getResponseMessage());
                main.post(() -> listener.onError(error));
            } catch (Exception e) {
                ANError error = new ANError(code, text, e.toString());
                main.post(() -> listener.onError(error));
            }
        }).start();
    }
}
