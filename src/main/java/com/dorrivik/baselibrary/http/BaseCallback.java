package com.dorrivik.baselibrary.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Receives the outcome of an OkHttpHelper request. Subclass it with a concrete type argument
 * (new BaseCallback&lt;Bean&gt;() {...}): the reply is parsed into that type. Every method but
 * onBeforeRequest runs on the main thread; onError always gets a non-null response and exception.
 */
public abstract class BaseCallback<T> {

    final Type mType;

    public BaseCallback() {
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * Called on the calling thread just before the request is sent.
     */
    public abstract void onBeforeRequest(Request request);

    /**
     * The request did not reach the server or got no reply; onError follows.
     */
    public abstract void onFailure(Request request, Exception e);

    /**
     * A reply arrived; onSuccess or onError follows.
     */
    public abstract void onResponse(Response response);

    public abstract void onSuccess(Response response, T t);

    /**
     * code is the HTTP status for a non-2xx reply, the server's code for a refused request, and -1
     * when there is none (no reply, or a code that is not a number).
     */
    public abstract void onError(Response response, int code, Exception e);
}
