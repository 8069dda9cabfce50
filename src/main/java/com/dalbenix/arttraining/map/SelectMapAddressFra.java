/*
 * Lets the user pick an address by dragging a map under a fixed centre pin, then tapping the shown
 * address to return it. onCreateView inflates the layout, ties the MapView to the fragment
 * lifecycle and runs initView. initView centres the map on lat and lng, sets up a one-shot
 * location request (after a permission prompt if needed) and wires the listeners. Each time the
 * camera stops, lat and lng are updated, the pin bounces and an async reverse geocode starts; its
 * result fills the address text and the province, city and district fields. The address tap packs
 * these into a SelectAddressBean as the activity result, and onResume, onPause and onDestroy are
 * passed on to the MapView.
 */
package com.dalbenix.arttraining.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dorrivik.baselibrary.view.NormalDialog;
import com.yanzhenjie.permission.AndPermission;
import com.dalbenix.arttraining.R;

public class SelectMapAddressFra extends TitleFragment implements GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Gets onCreate, onResume, onPause and onDestroy from this fragment, which an AMap MapView
     * needs in order to draw and release itself.
     */
    private MapView map;
    private ImageView ivCenter;
    private ImageView ivToLocation;
    private AMap aMap;
    private GeocodeSearch geocoderSearch;
    private TextView tvAddress;
    /**
     * city, province and area are filled only by a successful reverse geocode; area stays null
     * until then, and the address tap checks it.
     */
    private String city;
    private String province;
    private String area;
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mLocationClient = null;  //声明AMapLocationClient类对象
    private TranslateAnimation animation;
    /**
     * Read from the "type" argument at the start of initView.
     */
    int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pans the window instead of resizing it when the soft keyboard opens.
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        rootView = inflater.inflate(R.layout.fra_select_address_map, container, false);
        ivCenter = rootView.findViewById(R.id.iv_center);
        ivToLocation = rootView.findViewById(R.id.ivToLocation);
        tvAddress = rootView.findViewById(R.id.tvAddress);
        map = rootView.findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        map.onCreate(savedInstanceState);
        // aMap is taken only after map.onCreate, and every camera move and listener below goes
        // through it.
        aMap = map.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // If initView throws, for example because lat or lng is not a number, the exception is
        // printed and the rest of initView is skipped, but the view is still returned.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public String getTitleName() {
        return "选择地址";
    }




    private void initView() throws Exception {
        type = getArguments().getInt("type");
        // lat and lng are strings; parseDouble throws on null or non-numeric text, which ends
        // initView here.
        LatLng currPosition = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        //设置中心点和缩放比例
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currPosition, 10));
        // Fires whenever a camera movement ends: after the user's drag and also after the
        // moveCamera calls from a location fix or a tap on the location button.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Bounces the centre pin each time the map comes to rest.
                ivCenter.startAnimation(animation);

                CameraPosition cameraPos = aMap.getCameraPosition();
                // lat and lng now hold the map centre as text, for example 30.5 becomes "30.5".
                // The address tap returns these values, not the device position.
                lat = cameraPos.target.latitude + "";
                lng = cameraPos.target.longitude + "";
                LatLonPoint point = new LatLonPoint(cameraPos.target.latitude, cameraPos.target.longitude);
                //每次拖动地图都记住拖动后的位置
                selectLatLng = cameraPos.target;
                // 逆地理编码查询条件：查询的地理坐标点、查询范围、坐标系类型
                RegeocodeQuery query = new RegeocodeQuery(point, 500,
                        GeocodeSearch.AMAP);

                //根据经纬度获取地址
                geocoderSearch.getFromLocationAsyn(query);
            }
        });

        // 初始化定位
        mLocationClient = new AMapLocationClient(mContext);
        // 设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving低功耗模式，Device_Sensors仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //第一次定位开启定位
        if (!AndPermission.hasPermissions(this, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION") && !SharePrefUtil.getString(mContext, "isDenied", "no").equals("yes")) {
            // Shown only when location permission is missing and no earlier denial is stored under
            // "isDenied". Otherwise location starts at once, and that includes the case of a
            // stored denial.
            NormalDialog dialog = new NormalDialog(mContext, "温馨提示", "根据您的位置信息为您推荐周边的生活服务？", "去申请", "取消", false);
            dialog.setOnButtonClickListener(new NormalDialog.OnButtonClick() {
                @Override
                public void OnRightClick() {
                    // Asks for both location permissions, and the rationale step goes straight on
                    // to the system request. Granting starts the one-shot location. Denying stores
                    // "isDenied" = "yes", so later openings skip this dialog.
                    AndPermission.with(act)
                            .runtime()
                            .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                            .rationale((context, permissions, executor) -> executor.execute())
                            .onGranted(permissions -> {
                                mLocationClient.startLocation();
                            })
                            .onDenied(permissions -> {
                                SharePrefUtil.saveString(mContext, "isDenied", "yes");
                                if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                                    SharePrefUtil.saveString(mContext, "isDenied", "yes");
                                }
                            })
                            .start();
                }

                @Override
                public void OnLeftClick() {

                }
            });
            dialog.show();
        } else {
            mLocationClient.startLocation();
        }

        //位移动画
        animation = new TranslateAnimation(0, 0, 0, -10);
        // Moves the pin 10 pixels up over 200 ms, then plays once more in reverse back to rest,
        // 400 ms in all. The overshoot interpolator makes it swing slightly past the top.
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);

        // The listener is this fragment, so results arrive in onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(act);
        geocoderSearch.setOnGeocodeSearchListener(this);

        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Everything after the district name is taken as the street part. Example: text
                // "P省C市D区X路1号" with area "D区" gives "X路1号"; text without the district is
                // taken whole. Before the first reverse-geocode there is no address to return.
                if (area == null) {
                    return;
                }
                int index= tvAddress.getText().toString().indexOf(area);
                Intent intent = new Intent();
                // The bean holds province, city, district, the text after the district, and the
                // map-centre lat and lng.
                intent.putExtra("address", new SelectAddressBean(
                        province,city,area,
                        tvAddress.getText().toString().substring(index < 0 ? 0 : index + area.length()),
                        lat, lng));
                // Returns result code 1 with the "address" extra, then finishSelf closes the
                // screen.
                act.setResult(1, intent);
                act.finishSelf();
            }
        });

        //回到当前定位点
        ivToLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps back to the last successful location fix at zoom 17. currentLatLng is set
                // only in onLocationChanged; without a fix the tap does nothing.
                if (currentLatLng != null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 17));
                }
            }
        });
    }


    /**
     * currentLatLng is the last successful location fix; selectLatLng is the map centre after the
     * last camera stop.
     */
    LatLng currentLatLng;
    LatLng selectLatLng;

    /**
     * 声明定位回调监听器
     */
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {//可在其中解析amapLocation获取相应内容。
                // Only error code 0 counts as success. It stores the position in lat, lng and
                // currentLatLng and zooms to 17, and that move ends in a camera stop and so in a
                // reverse geocode.
                if (amapLocation.getErrorCode() == 0) {
                    lat = amapLocation.getLatitude() + "";
                    lng = amapLocation.getLongitude() + "";
                    //定位成功回调信息，设置相关消息
                    currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 17));
                } else {
                    // Only error codes 12 and 13 show a toast; other failures pass silently.
                    if (amapLocation.getErrorCode() == 12 || amapLocation.getErrorCode() == 13) {
                        ToastUtil.show("定位失败！");
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        map.onDestroy();
        // mLocationClient is null if initView stopped before creating it.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Fills the fields read by the address tap. Text and district come from the same result,
        // so the district cut matches the shown text. A failed search (any code but 1000) keeps
        // the last address.
        if (rCode != 1000) {
            return;
        }
        tvAddress.setText(result.getRegeocodeAddress().getFormatAddress());
        city = result.getRegeocodeAddress().getCity();
        province = result.getRegeocodeAddress().getProvince();
        area = result.getRegeocodeAddress().getDistrict();
    }

    /**
     * This class only ever starts reverse geocoding, so this callback has no work.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }
}
