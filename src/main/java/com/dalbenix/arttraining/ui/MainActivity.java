/*
 * Hosts the app's four main tabs in one container, switching them through a side radio group by
 * hiding the current fragment and adding or showing the chosen one. On creation it opens the
 * greenDAO session that other screens read through the static getter, fetches the user's VIP flag,
 * and, after an optional permission prompt, starts a single location fix whose city and
 * coordinates are saved to shared preferences and announced on the EventBus. The release button
 * checks camera, audio and storage permissions before opening the video recorder.
 */
package com.dalbenix.arttraining.ui;

import android.Manifest;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.gyf.immersionbar.ImmersionBar;
import com.jaeger.library.StatusBarUtil;
import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.act.BaseFragAct;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.dorrivik.baselibrary.view.NormalDialog;
import com.yanzhenjie.permission.AndPermission;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.DaoMaster;
import com.dalbenix.arttraining.entry.DaoSession;
import com.dalbenix.arttraining.entry.UserInfoBean;
import com.dalbenix.arttraining.event.VideoPlayEvent;
import com.dalbenix.arttraining.ui.fragment.ClassFragment;
import com.dalbenix.arttraining.ui.fragment.HomeFragment;
import com.dalbenix.arttraining.ui.fragment.MineFragment;
import com.dalbenix.arttraining.ui.fragment.VideoFragment;
import com.dalbenix.arttraining.util.ApplySigningUtils;
import com.dalbenix.arttraining.widget.SideRadioGroup;

import java.util.HashMap;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseFragAct {
    /**
     * These tags serve both as FragmentManager tags and as the keys switched on in getFragment, so
     * each value must match a case there.
     */
    private static final String tag_home = "home";
    private static final String tag_class = "class";
    private static final String tag_video = "video";
    private static final String tag_mine = "mine";
    /**
     * The fragment last shown in the container; null until the first addOrShowFragment call, and
     * used to decide what to hide.
     */
    private Fragment currentFragment;
    private SideRadioGroup sideRadioGroup;
    private LinearLayout llRelease;

    /**
     * Set on every onCreate by initGreenDao, so getDaoSession returns null until this activity has
     * been created once.
     */
    private static DaoSession mDaoSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mImmersionBar = ImmersionBar.with(this);
        // Makes the status bar transparent; the font colour is then chosen per tab in initView.
        mImmersionBar.transparentStatusBar();
        mImmersionBar.init();
        initView();
    }

    private void initView() {
        // Runs before any fragment is added below, so the static session already exists when a tab
        // fragment is created.
        initGreenDao();
        sideRadioGroup = findViewById(R.id.radio);
        llRelease = findViewById(R.id.ll_release);
        Log.e("应用签名：", "" + ApplySigningUtils.getRawSignatureStr(MainActivity.this, getPackageName()));
        // Switching to any tab other than home first posts a VIDEO_STOP event to subscribers, then
        // shows the tab and sets a light status bar; home uses a dark one instead.
        sideRadioGroup.setOnCheckedChangeListener((radioGroup, checkId) -> {
            if (checkId == R.id.main_home) {
                addOrShowFragment(tag_home);
                StatusBarUtil.setDarkMode(MainActivity.this);
            } else if (checkId == R.id.main_class) {
                mImmersionBar.statusBarDarkFont(true);
                EventBus.getDefault().post(new VideoPlayEvent(AppConsts.VIDEO_STOP));
                addOrShowFragment(tag_class);
                StatusBarUtil.setLightMode(MainActivity.this);
            } else if (checkId == R.id.main_video) {
                mImmersionBar.statusBarDarkFont(true);
                EventBus.getDefault().post(new VideoPlayEvent(AppConsts.VIDEO_STOP));
                addOrShowFragment(tag_video);
                StatusBarUtil.setLightMode(MainActivity.this);
            } else if (checkId == R.id.main_mine) {
                mImmersionBar.statusBarDarkFont(true);
                EventBus.getDefault().post(new VideoPlayEvent(AppConsts.VIDEO_STOP));
                addOrShowFragment(tag_mine);
                StatusBarUtil.setLightMode(MainActivity.this);
            }
        });
        // The home tab is shown directly rather than through the listener, so the status bar mode
        // for home is applied by hand here.
        addOrShowFragment(tag_home);
        StatusBarUtil.setDarkMode(MainActivity.this);
        mImmersionBar.statusBarDarkFont(false);

        llRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requiresPermission();
            }
        });
        initUser();
        // Both privacy flags are set before initLocation can build a location client.
        MapsInitializer.updatePrivacyShow(mContext, true, true);
        MapsInitializer.updatePrivacyAgree(mContext, true);
        // The dialog appears only when neither location permission is held and the "isDenied"
        // preference is not "yes"; its default "no" means the first launch prompts. The else
        // branch runs when a permission is held or a denial was stored, so initLocation is called
        // in both cases.
        if (!AndPermission.hasPermissions(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION) && !SharePrefUtil.getString(MainActivity.this, "isDenied", "no").equals("yes")) {
            new NormalDialog(MainActivity.this, "温馨提示", "根据您的位置信息为您推荐周边的生活服务？", "去申请", "取消", false).setOnButtonClickListener(new NormalDialog.OnButtonClick() {
                @Override
                public void OnLeftClick() {
                }

                @Override
                public void OnRightClick() {
                    AndPermission.with(MainActivity.this).runtime().permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).rationale((context, data, executor) -> {
                        // 直接继续申请权限
                        executor.execute();
                    }).onGranted(data -> {
                        initLocation();
                    }).onDenied(data -> {
                        // Any denial is stored, which suppresses the dialog on later launches.
                        SharePrefUtil.saveString(MainActivity.this, "isDenied", "yes");
                        if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, data)) {
                            SharePrefUtil.saveString(MainActivity.this, "isDenied", "yes");
                        }
                    }).start();
                }
            }).show();
        } else {
            initLocation();
        }
    }

    /**
     * Only a result with error code 0 is stored; coordinates become strings by concatenation, e.g.
     * latitude 39.9 is saved as "39.9". The VIDEO_City event tells subscribers new city data is in
     * the preferences.
     */
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (null != amapLocation && amapLocation.getErrorCode() == 0) {
                Log.e("onLocationChanged", amapLocation.getCity());
                SharePrefUtil.saveString(mContext, AppConsts.LAT, amapLocation.getLatitude() + "");
                SharePrefUtil.saveString(mContext, AppConsts.LNG, amapLocation.getLongitude() + "");
                SharePrefUtil.saveString(mContext, AppConsts.CITY, amapLocation.getCity());
                SharePrefUtil.saveString(mContext, AppConsts.PROVINCE, amapLocation.getProvince());
                SharePrefUtil.saveString(mContext, AppConsts.District, amapLocation.getDistrict());
                EventBus.getDefault().post(new VideoPlayEvent(AppConsts.VIDEO_City));
            }
        }

    };
    /**
     * Both stay null until initLocation runs.
     */
    AMapLocationClient mLocationClient = null;
    AMapLocationClientOption mLocationOption = null;

    private void initLocation() {
        //初始化client
        try {
            mLocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置GPS优先
        mLocationOption.setGpsFirst(true);
        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(30000);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否获取最近的精确定位结果
        mLocationOption.setOnceLocationLatest(false);
        //设置定位协议类型
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置是否使用传感器
        mLocationOption.setSensorEnable(false);
        //设置是否开启wifi扫描
        mLocationOption.setWifiScan(true);
        // Two earlier settings are overwritten further down on the same option object: the mode
        // ends as Battery_Saving and once-location as true, so the client requests a single fix.
        mLocationOption.setLocationCacheEnable(true);
        //设置返回地址语言
        mLocationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);

        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Posts the stored user id and copies the returned VIP flag into the global
     * AppConsts.USER_ISVIP; errors are ignored, so the flag keeps whatever value it had.
     */
    private void initUser() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", userId);
        OkHttpHelper.getInstance().post_json(this, Url.URL_USERINFO, params, new SpotsCallBack<UserInfoBean>(this) {
            @Override
            public void onSuccess(Response response, UserInfoBean bean) {
                AppConsts.USER_ISVIP = bean.getIfVip();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    private void initGreenDao() {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so stored rows do not survive a schema upgrade.
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, "artTraining.db");
        SQLiteDatabase db = devOpenHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();
    }

    //得到DaoSession
    public static DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * Returns a new instance on each call; an unknown tag yields null, which addOrShowFragment
     * then ignores.
     */
    private Fragment getFragment(String tag) {
        switch (tag) {
            case tag_home:
                return new HomeFragment();
            case tag_class:
                return new ClassFragment();
            case tag_video:
                return new VideoFragment();
            case tag_mine:
                return new MineFragment();
        }
        return null;
    }

    /**
     * Trace: first call with "home" finds nothing and adds HomeFragment; "class" then hides home
     * and adds ClassFragment; "home" again finds the tagged fragment, hides class and shows home.
     * Each tab is created once and then kept in the container.
     */
    private void addOrShowFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getFragment(tag);
            if (fragment != null) {
                if (currentFragment == null) {
                    // A fragment fresh from getFragment has not been added yet, so in practice the
                    // add branches are the ones taken.
                    if (fragment.isAdded()) {
                        ft.show(fragment).commit();
                    } else {
                        ft.add(R.id.content, fragment, tag).commit();
                    }
                } else {
                    if (fragment.isAdded()) {
                        ft.hide(currentFragment).show(fragment).commit();
                    } else {
                        ft.hide(currentFragment).add(R.id.content, fragment, tag).commit();
                    }
                }
                // Updated only when a fragment was created, so an unknown tag leaves the current
                // tab visible.
                currentFragment = fragment;
            }
        } else {
            // Reselecting the visible tab commits nothing.
            if (currentFragment != fragment) {
                if (currentFragment == null) {
                    ft.show(fragment).commit();
                } else {
                    ft.hide(currentFragment).show(fragment).commit();
                }
                currentFragment = fragment;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding to EasyPermissions lets it call the method annotated with
        // @AfterPermissionGranted once every requested permission is granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //设置回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The code 1007 must match the request code below, so that after a successful grant this
     * method runs again and now reaches startActivity.
     */
    @AfterPermissionGranted(1007)
    private void requiresPermission() {
        // All four permissions must be held; if any one is missing, the whole set is requested
        // again.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        //有相应权限
        if (EasyPermissions.hasPermissions(mContext, permissions)) {
            startActivity(new Intent(this,RecordedActivity.class));
        } else {
            //没有可用权限则去申请权限,此处是申请相机、录音和存储权限
            EasyPermissions.requestPermissions(this, "需要访问设备相机和存储权限，是否请求权限？", 1007, permissions);
        }
    }
}
