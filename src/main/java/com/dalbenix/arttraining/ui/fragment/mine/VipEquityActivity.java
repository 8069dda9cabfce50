/*
 * Shows a static VIP benefits page under a transparent status bar. The top image closes the
 * activity, and the bottom image opens ChongzhiActivity for a result under request code 1010.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.dorrivik.baselibrary.act.BaseFragAct;
import com.dalbenix.arttraining.R;

public class VipEquityActivity extends BaseFragAct {
    private ImageView imFinish;
    private ImageView imBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_equity);
        // mImmersionBar is inherited; the transparent status bar takes effect only when init() is
        // called, so init must come after the settings.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.init();
        imFinish = findViewById(R.id.imFinish);
        imBottom = findViewById(R.id.imBottom);
        initListener();
    }

    private void initListener() {
        //返回
        imFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //购买会员
        imBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VipEquityActivity.this,ChongzhiActivity.class);
                // 1010 only identifies this launch; this class itself does not override
                // onActivityResult.
                startActivityForResult(intent,1010);
            }
        });
    }
}
