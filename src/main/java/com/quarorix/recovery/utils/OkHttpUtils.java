/*
 * Sends GET and POST requests through one shared OkHttpClient and turns each reply into a
 * JSONObject. postJson and getJson only build the Request. call enqueues it, reads the body on
 * OkHttp's worker thread and posts the outcome to a main-thread Handler.
 */
package com.quarorix.recovery.utils;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON requests to the backend. Both callbacks run on the main thread; a failed connection, a
 * non-2xx reply or a body that isn't JSON goes to onError with a message.
 */
public class OkHttpUtils {
    public static final OkHttpUtils instance = new OkHttpUtils();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client serves every call, so connections and threads are pooled.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpUtils getInstance() {
        return instance;
    }

    public void postJson(String url, String json, Map<String, String> headers, HttpCallBack callBack) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(json, JSON));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value for the same name.
                builder.header(header.getKey(), header.getValue());
            }
        }
        call(builder.build(), callBack);
    }

    public void getJson(String url, Map<String, String> params, HttpCallBack callBack) {
        // A malformed url throws IllegalArgumentException here, on the caller's thread, without
        // reaching onError.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        call(new Request.Builder().url(builder.build()).build(), callBack);
    }

    private void call(Request request, HttpCallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage can return null, so onError can receive null.
                main.post(() -> callBack.onError(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closes the response whichever way the block ends.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // Thrown so that a non-2xx reply takes the same onError path; a 404 gives
                        // "HTTP 404".
                        throw new IOException("HTTP " + r.code());
                    }
                    // A body that is a JSON array or plain text throws JSONException, which is
                    // caught below.
                    JSONObject data = new JSONObject(r.body().string());
                    // Exceptions thrown inside onSuccess happen later on the main thread and are
                    // not caught here.
                    main.post(() -> callBack.onSuccess(data));
                } catch (Exception e) {
                    main.post(() -> callBack.onError(e.getMessage()));
                }
            }
        });
    }

    public interface HttpCallBack {
        void onSuccess(JSONObject data);

        void onError(String meg);
    }
}
