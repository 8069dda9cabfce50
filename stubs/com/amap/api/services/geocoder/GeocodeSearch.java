/*
 * Stand-in for the AMap search SDK's reverse geocoding (AMap's web service): the address of a
 * point is the place set in the system properties amap.province, amap.city and amap.district
 * (default: West Lake, Hangzhou, as the location stand-in) followed by the point's coordinates.
 * It reaches the listener on the main thread with AMap's success code 1000; with the system
 * property amap.offline set to true it fails as without network: code 1804 and no result.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        String province = System.getProperty("amap.province", "浙江省");
        String city = System.getProperty("amap.city", "杭州市");
        String district = System.getProperty("amap.district", "西湖区");
        String street = String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
        final RegeocodeResult result = new RegeocodeResult(
                new RegeocodeAddress(province + city + district + street, province, city, district));
        final OnGeocodeSearchListener target = listener;
        final boolean offline = Boolean.getBoolean("amap.offline");
        mainHandler.post(() -> target.onRegeocodeSearched(offline ? null : result, offline ? 1804 : 1000));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
