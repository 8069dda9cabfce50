package com.dorrivik.baselibrary.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Returns context with its resources switched to language (e.g. "zh", "en").
     */
    public static Context attachBaseContext(Context context, String language) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config);
    }
}
