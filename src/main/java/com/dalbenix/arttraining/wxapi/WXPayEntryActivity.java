package com.dalbenix.arttraining.wxapi;

import com.dorrivik.baselibrary.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.dalbenix.arttraining.event.PayOrderEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat answers a payment here (handed in as WXEntryActivity is); a paid order is announced to
 * the screen that waits for it.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new PayOrderEvent());
        } else {
            ToastUtil.show("支付失败");
        }
        finish();
    }
}
