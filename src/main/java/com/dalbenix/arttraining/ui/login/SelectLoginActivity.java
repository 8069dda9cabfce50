/*
 * Runs the entry screen that offers WeChat login, account login or registration. onCreate sets the
 * layout and a transparent status bar, then init registers with EventBus and attaches one listener
 * to each of the three buttons.
 */
package com.dalbenix.arttraining.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.dorrivik.baselibrary.act.BaseFragAct;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.SendmessageBean;
import com.dalbenix.arttraining.util.WxLoginUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectLoginActivity extends BaseFragAct{
    private TextView tvSelectLoginWechat;
    private TextView tvSelectLoginAccount;
    private TextView tvSelectLoginRegister;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_select_login);
        mImmersionBar = ImmersionBar.with(this);
        /*透明状态栏*/
        mImmersionBar.transparentStatusBar();
        mImmersionBar.init();
        // init must run after setContentView, since its findViewById calls need the layout.
        init();

    }

    private void init() {

        // The guard avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tvSelectLoginWechat= findViewById(R.id.tv_select_login_wechat);
        tvSelectLoginAccount= findViewById(R.id.tv_select_login_account);
        tvSelectLoginRegister= findViewById(R.id.tv_select_login_register);

        // Starts the WeChat flow directly, without leaving this screen.
        tvSelectLoginWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //微信登录
                WxLoginUtil.loginWx();

            }
        });
        tvSelectLoginAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //去账号登录界面
                ActivitySwitcher.startFragment(SelectLoginActivity.this,LoginFragment.class);
                // This activity is finished once the login screen starts, so back from there does
                // not return here.
                finish();
            }
        });

        tvSelectLoginRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //去注册
                ActivitySwitcher.startFragment(SelectLoginActivity.this, RegisterFragment.class);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void senmessage(SendmessageBean bean) {

    }

}
