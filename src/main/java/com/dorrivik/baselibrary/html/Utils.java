package com.dorrivik.baselibrary.html;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class Utils {

    /**
     * Height in px of the navigation bar when it takes room from the window, else 0.
     */
    public static int getNavigationBarHeightIfRoom(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
