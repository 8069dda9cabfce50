/*
 * Stand-in for the AMap location SDK's client (device GPS/Wi-Fi/cell plus AMap's cloud): each
 * startLocation delivers one fix, read from the system properties amap.lat, amap.lng,
 * amap.province, amap.city and amap.district (default: West Lake, Hangzhou), to the listener on
 * the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final AMapLocation fix = new AMapLocation(
                Double.parseDouble(System.getProperty("amap.lat", "30.259244")),
                Double.parseDouble(System.getProperty("amap.lng", "120.130051")),
                System.getProperty("amap.province", "浙江省"),
                System.getProperty("amap.city", "杭州市"),
                System.getProperty("amap.district", "西湖区"));
        final AMapLocationListener target = listener;
        mainHandler.post(() -> target.onLocationChanged(fix));
    }

    /** Ends the client: fixes it has not delivered yet are dropped. */
    public void onDestroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
