package com.dorrivik.baselibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrivik.baselibrary.GlobalBeans;

/**
 * Short toasts on the application context; a new one replaces the one showing. Does nothing for
 * an empty text or before GlobalBeans is set up. Callable from any thread.
 */
public class ToastUtil {

    private static Toast toast;

    public static void show(final String msg) {
        final GlobalBeans beans = GlobalBeans.getSelf();
        if (beans == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(msg));
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(beans.getApp(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
