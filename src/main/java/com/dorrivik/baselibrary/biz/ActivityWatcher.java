package com.dorrivik.baselibrary.biz;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity in the foreground, weakly so a destroyed one can be collected.
 */
public class ActivityWatcher {

    private static WeakReference<Activity> curAct;

    public static void setCurAct(Activity act) {
        curAct = act == null ? null : new WeakReference<>(act);
    }
}
