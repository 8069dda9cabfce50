/*
 * Base activity that applies the saved language to the base context, creates the global holder if
 * it is missing, sets up a transparent status bar with dark font, and takes the shared
 * OkHttpHelper and stored user id into fields for subclasses. While resumed it registers itself
 * with ActivityWatcher as the current activity. userId is read only in onCreate, so it does not
 * follow later changes to the stored uid.
 */
package com.dorrivik.baselibrary.act;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.GlobalBeans;
import com.dorrivik.baselibrary.R;
import com.dorrivik.baselibrary.biz.ActivityWatcher;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.utils.LanguageUtil;
import com.dorrivik.baselibrary.utils.SharePrefUtil;

/***
 * fragmentACt基类
 */
public class BaseFragAct extends AppCompatActivity {

    public OkHttpHelper mOkHttpHelper;
    protected ImmersionBar mImmersionBar;
    public Context mContext;

    public String userId;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so resources come from a context that already carries the chosen
        // locale; with no stored language it uses "zh".
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, SharePrefUtil.getString(newBase, AppConsts.LANGUAGE, "zh")));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Create the holder from the Application when none exists, so it is ready before any later
        // code in this or a subclass's onCreate runs.
        if (GlobalBeans.getSelf() == null) {
            GlobalBeans.initForMainUI(getApplication());
        }
        // Set before super.onCreate so anything that runs inside it already sees the context.
        mContext = this;
        super.onCreate(savedInstanceState);

        initImmersionBar();
        mOkHttpHelper = OkHttpHelper.getInstance();

        //获取userId方便用到的地方少些代码
        userId = SharePrefUtil.getString(mContext, AppConsts.UID, null);

    }

    /**
     * Subclasses can override this to change or skip the status-bar setup; nothing takes effect
     * until init() applies the chained settings.
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .transparentStatusBar() //透明状态栏
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true);
        mImmersionBar.init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the null in onPause, so ActivityWatcher only ever points at the activity
        // currently in the foreground.
        ActivityWatcher.setCurAct(this);
    }
    @Override
    protected void onPause() {
        super.onPause();

        ActivityWatcher.setCurAct(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
