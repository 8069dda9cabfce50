package com.dorrivik.baselibrary.utils;

import android.text.TextUtils;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * The items joined by separator ("" for an empty list).
     */
    public static String separateList(List<String> list, String separator) {
        return TextUtils.join(separator, list);
    }
}
