/*
 * Stand-in for the QQ open SDK (which shares through the installed QQ app): a share to QQ or
 * Qzone succeeds; onComplete follows on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        mainHandler.post(() -> listener.onComplete(new JSONObject()));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        mainHandler.post(() -> listener.onComplete(new JSONObject()));
    }
}
