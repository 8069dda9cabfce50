/*
 * Shows the user's wallet: the balance passed in the launching intent, income and expense detail
 * tabs, and buttons that open the withdraw and recharge screens. Both screens start for a result.
 * Whenever one returns, the balance is fetched again from the user-info endpoint and redrawn, so
 * the figure stays current after money moves.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.dorrivik.baselibrary.act.BaseFragAct;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.UserInfoBean;
import com.dalbenix.arttraining.ui.adapter.TabFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseFragAct implements View.OnClickListener {

    private ImageView ivRetrunWallet;
    private TextView tvWalletTitle;
    private CardView cdBlance;
    private TextView tvWallCardTitle;
    private ImageView ivWalletBlance;
    private TextView tvWalletBlance;
    private TextView tvWalletWithdraw;
    private TextView tvWalletRecharge;
    private TabLayout walletTablayout;
    private ViewPager walletViewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        // Makes the status bar transparent so the layout draws beneath it.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.init();

        initView();
    }


    private void initView() {

        // The launcher supplies the balance as a string extra, shown as-is; "120" displays as
        // 秀豆：120 until a later refresh replaces it.
        String balance = getIntent().getStringExtra("balance");

        ivRetrunWallet = findViewById(R.id.iv_retrun_wallet);
        tvWalletTitle = findViewById(R.id.tv_wallet_title);
        cdBlance = findViewById(R.id.cd_blance);
        tvWallCardTitle = findViewById(R.id.tv_wall_card_title);
        ivWalletBlance = findViewById(R.id.iv_wallet_blance);
        tvWalletBlance = findViewById(R.id.tv_wallet_blance);
        tvWalletWithdraw = findViewById(R.id.tv_wallet_withdraw);
        tvWalletRecharge = findViewById(R.id.tv_wallet_recharge);
        walletTablayout = findViewById(R.id.wallet_tablayout);
        walletViewpager = findViewById(R.id.wallet_viewpager);

        tvWalletBlance.setText("秀豆："+balance);
        initTab();
        initListener();
    }

    private void initTab() {
        // Titles and fragments are paired by index, so IncomeFra sits under the first tab and
        // ExpenditureFra under the second.
        ArrayList<String> titles = new ArrayList<>();
        titles.add("收入明细");
        titles.add("支出明细");
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new IncomeFra());
        fragments.add(new ExpenditureFra());

        TabFragmentPagerAdapter myFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);

        walletViewpager.setAdapter(myFragmentPagerAdapter);
        // Links the tabs to the pager so tapping and swiping stay in step; the tab labels come
        // from the adapter's page titles.
        walletTablayout.setupWithViewPager(walletViewpager);
    }

    private void initListener() {
        ivRetrunWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvWalletWithdraw.setOnClickListener(this);
        tvWalletRecharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_wallet_withdraw:
                // Withdraw and recharge share request code 1010, and onActivityResult does not
                // check it.
                startActivityForResult(new Intent(this, WithDrawActivity.class),1010);
                break;
            case R.id.tv_wallet_recharge:
                startActivityForResult(new Intent(this, ChongzhiActivity.class),1010);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Refreshes whatever the request or result code, so even a cancelled withdraw or recharge
        // triggers one user-info request.
        initUserInfo();
    }

    /**
     * Only getBalance is used from the reply; on error the previously shown figure stays.
     */
    private void initUserInfo() {

        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", userId);

        OkHttpHelper.getInstance().post_json(this, Url.URL_USERINFO, param, new SpotsCallBack<UserInfoBean>(this) {
            @Override
            public void onSuccess(Response response, UserInfoBean userinfoBean) {

                tvWalletBlance.setText("秀豆："+userinfoBean.getBalance());

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

}
