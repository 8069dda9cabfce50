/*
 * Stand-in for the AMap 3D map's initializer: the privacy consent calls. The stand-ins collect
 * no data, so nothing waits for the consent.
 */
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
