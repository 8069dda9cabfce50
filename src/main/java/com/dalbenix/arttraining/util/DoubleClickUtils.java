/*
 * Debounces clicks with one static timestamp shared by all callers. A call within 2500 ms of the
 * last accepted call returns true and leaves the timestamp unchanged.
 */
package com.dalbenix.arttraining.util;

public class DoubleClickUtils {

    private static long lastClickTime;

    /**
     * 判断是否重复点击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 2500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
