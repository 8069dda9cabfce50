package com.dorrivik.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads image URLs into views. An empty URL clears the view; nothing is loaded for a destroyed
 * activity.
 */
public class GlideUtil {

    public static void setImag(Context context, String url, ImageView imageView) {
        if (canLoad(context)) {
            Glide.with(context).load(url).into(imageView);
        }
    }

    /**
     * For round avatar views, which do not take Glide's animations.
     */
    public static void setHeadImag(Context context, String url, ImageView imageView) {
        if (canLoad(context)) {
            Glide.with(context).load(url).dontAnimate().into(imageView);
        }
    }

    /**
     * A video cover, shown whole.
     */
    public static void setVideoImg(Context context, String url, ImageView imageView) {
        if (canLoad(context)) {
            Glide.with(context).load(url).fitCenter().into(imageView);
        }
    }

    private static boolean canLoad(Context context) {
        return context != null && !(context instanceof Activity && ((Activity) context).isDestroyed());
    }
}
