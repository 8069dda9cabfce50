/*
 * Sends JSON or multipart POSTs through one shared OkHttp client and reports each outcome to a
 * BaseCallback on the main thread. Every path calls onBeforeRequest first. It then posts to the
 * main looper either onFailure and onError, through fail, or onResponse followed by exactly one of
 * onError or onSuccess, through deliver, which reads the server's code field.
 */
package com.dorrivik.baselibrary.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends requests to the server and hands the replies to a BaseCallback. A reply is a flat JSON
 * object: code "0" means success and the whole object is parsed into the callback's type; any other
 * code is refused, its msg is toasted and onError is called.
 */
public class OkHttpHelper {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Made lazily under the class lock, so concurrent first calls still share one client.
     */
    private static OkHttpHelper instance;

    private final OkHttpClient client;
    private final Gson gson = new Gson();

    private OkHttpHelper() {
        // Uploads carry whole videos, hence the long write and read timeouts.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .build();
    }

    public static synchronized OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    /**
     * POSTs params as a JSON object.
     */
    public <T> void post_json(Context context, String url, Map<String, Object> params, BaseCallback<T> callback) {
        RequestBody body = RequestBody.create(gson.toJson(params), JSON);
        request(new Request.Builder().url(url).post(body).build(), callback);
    }

    /**
     * POSTs a multipart form with one part per File of each List value, named by its key.
     */
    public <T> void uploadFile(Context context, String url, Map<String, ?> params, BaseCallback<T> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        int parts = 0;
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Each value must be a List of File. A key with three files adds three parts under
            // that name; a key with an empty list adds none.
            for (Object item : (List<?>) entry.getValue()) {
                File file = (File) item;
                // Guessed from the name's extension, e.g. "a.png" gives image/png; an unknown
                // extension falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                builder.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(file, MediaType.get(type != null ? type : "application/octet-stream")));
                parts++;
            }
        }
        // Reached for an empty map or only empty lists; the request built below is never sent and
        // only gives the callbacks something to report.
        if (parts == 0) {
            // Nothing to send (for instance compression failed): reported like a failed request.
            final Request request = new Request.Builder().url(url).build();
            // Called before fail so SpotsCallBack opens its dialog and then closes it in
            // onFailure, as for a real request.
            callback.onBeforeRequest(request);
            fail(request, new IOException("no file to upload"), callback);
            return;
        }
        request(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    private <T> void request(final Request request, final BaseCallback<T> callback) {
        callback.onBeforeRequest(request);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(request, e, callback);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                final String body;
                try {
                    // Read on the OkHttp thread because string() does I/O; a read error is handled
                    // as a transport failure.
                    body = response.body().string();
                } catch (IOException e) {
                    fail(request, e, callback);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> deliver(response, body, callback));
            }
        });
    }

    private <T> void fail(final Request request, final Exception e, final BaseCallback<T> callback) {
        // A response with code 0 is assembled for onError; a null exception message becomes the
        // text "null".
        final Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(0).message(String.valueOf(e.getMessage())).build();
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onFailure(request, e);
            callback.onError(response, -1, e);
        });
    }

    /**
     * onResponse comes first so the loading dialog closes. A status outside 200 to 299, e.g. 500,
     * goes to onError without the body being parsed.
     */
    private <T> void deliver(Response response, String body, BaseCallback<T> callback) {
        callback.onResponse(response);
        if (!response.isSuccessful()) {
            callback.onError(response, response.code(), new IOException("HTTP " + response.code()));
            return;
        }
        BaseBean bean;
        T result = null;
        try {
            // Parsed twice: first into BaseBean to read code, then, only on AppConsts.SUCCESS,
            // into the callback's full type.
            bean = gson.fromJson(body, BaseBean.class);
            if (bean != null && AppConsts.SUCCESS.equals(bean.getCode())) {
                result = gson.fromJson(body, callback.mType);
            }
        } catch (JsonParseException e) {
            callback.onError(response, response.code(), e);
            return;
        }
        // An empty body parses to null: its msg is "", so nothing is toasted, and the code is -1.
        if (bean == null || !AppConsts.SUCCESS.equals(bean.getCode())) {
            String msg = bean == null ? "" : bean.getMsg();
            ToastUtil.show(msg);
            callback.onError(response, bean == null ? -1 : toCode(bean.getCode()), new Exception(msg));
            return;
        }
        callback.onSuccess(response, result);
    }

    /**
     * Server codes are strings: "1001" gives 1001, and a null or non-numeric one gives -1.
     */
    private static int toCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
