/*
 * Plain and fragment starts end in start(Context, Intent), which adds FLAG_ACTIVITY_NEW_TASK when
 * the context is not an Activity. Fragment starts put the fragment's class name and optional
 * arguments into an intent for TitleFragAct through fragmentIntent. The for-result variants need
 * an Activity and call startActivityForResult directly.
 */
package com.dorrivik.baselibrary.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrivik.baselibrary.act.TitleFragAct;
import com.dorrivik.baselibrary.fragment.TitleFragment;

/**
 * Starts activities, and TitleFragments inside a TitleFragAct.
 */
public class ActivitySwitcher {

    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity, such as the
            // application, requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, Class<? extends Activity> cls) {
        start(context, new Intent(context, cls));
    }

    public static void start(Context context, Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        // Null extras leave the intent without any extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        start(context, intent);
    }

    public static void startFragment(Context context, Class<? extends TitleFragment> frg) {
        startFragment(context, frg, null);
    }

    public static void startFragment(Context context, Class<? extends TitleFragment> frg, Bundle args) {
        start(context, fragmentIntent(context, frg, args));
    }

    public static void startFrgForResult(Activity act, Class<? extends TitleFragment> frg, int requestCode) {
        startFrgForResult(act, frg, null, requestCode);
    }

    public static void startFrgForResult(Activity act, Class<? extends TitleFragment> frg, Bundle args, int requestCode) {
        // The result comes back to act's onActivityResult.
        act.startActivityForResult(fragmentIntent(act, frg, args), requestCode);
    }

    private static Intent fragmentIntent(Context context, Class<? extends TitleFragment> frg, Bundle args) {
        Intent intent = new Intent(context, TitleFragAct.class);
        // Only the class name travels; TitleFragAct creates the fragment through the
        // FragmentFactory, so the fragment needs a public no-argument constructor.
        intent.putExtra(TitleFragAct.EXTRA_FRAGMENT, frg.getName());
        // Without args, EXTRA_ARGS is absent and TitleFragAct supplies an empty Bundle instead.
        if (args != null) {
            intent.putExtra(TitleFragAct.EXTRA_ARGS, args);
        }
        return intent;
    }
}
