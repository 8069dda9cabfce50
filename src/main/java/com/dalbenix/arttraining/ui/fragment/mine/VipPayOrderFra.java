/*
 * Lets the user pay for an existing VIP order by WeChat, Alipay or account balance. The order id,
 * VIP type and amount come in through the fragment arguments. initView fills the title and price,
 * starts a balance lookup and wires three checkboxes that act as a single choice stored in
 * payType. Commit posts the same buy-VIP endpoint with a numeric pay type, and each method ends
 * differently. Balance completes inside the HTTP callback, Alipay runs its SDK on a worker thread
 * and reports back through mHandler, and WeChat hands a PayReq to the WeChat app and waits for a
 * PayOrderEvent on the EventBus; each success shows a toast, posts a UserInfoEvent and closes the
 * host activity.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.AlipayResultBean;
import com.dalbenix.arttraining.entry.PayResult;
import com.dalbenix.arttraining.entry.UserInfoBean;
import com.dalbenix.arttraining.entry.WechatPayBean;
import com.dalbenix.arttraining.event.PayOrderEvent;
import com.dalbenix.arttraining.event.UserInfoEvent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipPayOrderFra extends TitleFragment {
    private TextView tvVipTitle;
    private TextView tvOrderVipPrice;
    private LinearLayout llSelectWechat;
    private CheckBox cbSelectWechat;
    private LinearLayout llSelectAlipay;
    private CheckBox cbSelectAlipay;
    private LinearLayout llSelectBlance;
    private TextView tvPayOrderPrice;
    private CheckBox cbSelectBlance;
    private TextView tvCommit;
    /**
     * The what value tagging Alipay result messages; mHandler ignores messages with any other
     * what.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Read from the fragment arguments in initView; orderId is sent with every pay request, while
     * money is only displayed.
     */
    private String orderId;
    private String vipType;
    private String money;

    //选中的支付方式：wechat、alipay、blance
    private String payType = "wechat";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_pay_vip_order, container, false);
        // Registering here lets onEvent receive a PayOrderEvent while the page is open; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        initView();

        return rootView;
    }

    private void initView() {
        // The creator of this fragment must supply arguments with these three string keys, since
        // getArguments() is used without a check.
        orderId = getArguments().getString("orderId");
        vipType = getArguments().getString("vipType");
        money = getArguments().getString("money");


        tvVipTitle = rootView.findViewById(R.id.tv_vip_title);
        tvOrderVipPrice = rootView.findViewById(R.id.tv_order_vip_price);
        llSelectWechat = rootView.findViewById(R.id.ll_select_wechat);
        cbSelectWechat = rootView.findViewById(R.id.cb_select_wechat);
        llSelectAlipay = rootView.findViewById(R.id.ll_select_alipay);
        cbSelectAlipay = rootView.findViewById(R.id.cb_select_alipay);
        llSelectBlance = rootView.findViewById(R.id.ll_select_blance);
        tvPayOrderPrice = rootView.findViewById(R.id.tv_pay_order_price);
        cbSelectBlance = rootView.findViewById(R.id.cb_select_blance);
        tvCommit = rootView.findViewById(R.id.tv_commit);

        // The amount is shown exactly as passed, with no formatting; money "30" shows as ¥30.
        tvOrderVipPrice.setText("¥"+money);

        initData();
        // This only starts a network call, so the balance text fills in later, after initView has
        // returned.
        initBlance();
        initListener();
    }

    private void initData() {
        // vipType "1", "2" or "3" picks the month, quarter or year title; any other value leaves
        // the layout's title text unchanged.
        switch (vipType) {
            case "1":   // 月卡
                tvVipTitle.setText("购买VIP月卡");
                break;
            case "2":   // 季卡
                tvVipTitle.setText("购买VIP季卡");
                break;
            case "3":   //年卡
                tvVipTitle.setText("购买VIP年卡");
                break;
        }
    }

    private void initListener() {
        // Tapping the whole row only checks its box, and that box's change listener then updates
        // payType and the other boxes.
        llSelectWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbSelectWechat.setChecked(true);
            }
        });

        cbSelectWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                // Only the checking edge acts. Clearing the other two boxes fires their listeners
                // with false, which do nothing, so the three boxes behave like one radio group.
                if (isCheck) {
                    payType = "wechat";
                    cbSelectAlipay.setChecked(false);
                    cbSelectBlance.setChecked(false);
                }
            }
        });

        llSelectAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbSelectAlipay.setChecked(true);
            }
        });

        cbSelectAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    payType = "alipay";
                    cbSelectWechat.setChecked(false);
                    cbSelectBlance.setChecked(false);
                }
            }
        });

        llSelectBlance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbSelectBlance.setChecked(true);
            }
        });

        cbSelectBlance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    payType = "blance";
                    cbSelectWechat.setChecked(false);
                    cbSelectAlipay.setChecked(false);
                }
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This guard is needed because tapping a checked box directly clears it without
                // touching payType, so all three can be unchecked while payType still holds the
                // last choice.
                if (!cbSelectWechat.isChecked() && !cbSelectAlipay.isChecked() && !cbSelectBlance.isChecked()) {
                    ToastUtil.show("请选择支付方式");
                    return;
                }

                // 下单接口的支付类型：1余额，2微信，3支付宝
                switch (payType) {
                    case "wechat":
                        wxpayOrder("2");
                        break;
                    case "alipay":
                        alipayOrder("3");
                        break;
                    case "blance":
                        blanceOrder("1");
                        break;
                }
            }
        });
    }

    /**
     * 余额 支付订单
     */
    private void blanceOrder(String payType) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", userId);
        param.put("orderId", orderId);
        param.put("payType", payType);

        // onError is empty, so on failure the page just stays open; success means the server
        // already paid the order from the balance.
        mOkHttpHelper.post_json(getContext(), Url.URL_USERBUYVIP, param, new SpotsCallBack<BaseBean>(mContext) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // Posted as sticky so a UserInfoEvent subscriber that registers after this page
                // closes still gets the refresh.
                EventBus.getDefault().postSticky(new UserInfoEvent());
                ToastUtil.show("支付成功");
                act.finishSelf();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * 支付宝下单
     */
    private void alipayOrder(String payType) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", userId);

        param.put("orderId", orderId);
        param.put("payType", payType);

        // The reply carries a signed order string in payInfo, which is passed unchanged to the
        // Alipay SDK.
        mOkHttpHelper.post_json(getContext(), Url.URL_USERBUYVIP, param, new SpotsCallBack<AlipayResultBean>(mContext) {
            @Override
            public void onSuccess(Response response, AlipayResultBean resultBean) {

                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // payV2 blocks until the user leaves the Alipay screen, so it runs on a
                        // new thread. Its result map goes back to the main thread as a message for
                        // mHandler.
                        PayTask alipay = new PayTask(act);
                        Map<String, String> result = alipay.payV2(resultBean.getPayInfo(), true);
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = SDK_PAY_FLAG;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * 微信下单
     */
    private void wxpayOrder(String payType) {

        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", userId);
        param.put("orderId", orderId);
        param.put("payType", payType);

        // Nothing is sent to WeChat unless the server returns prepay data; onError leaves the page
        // as it is.
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_USERBUYVIP, param, new SpotsCallBack<WechatPayBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, WechatPayBean wechatPayBean) {
                //获取IWXAPI
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
                //判断是否安装微信客户端
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show("未安装微信客户端");
                    return;
                }
                //微信支付的简单数据
                WechatPayBean.PayInfoBean payInfo = wechatPayBean.getPayInfo();

                // The fields are copied as-is from the server's prepay data, and packageValue is
                // the fixed value the WeChat app-pay API expects. sendReq only launches WeChat,
                // and this fragment learns of completion only through onEvent.
                PayReq request = new PayReq();
                request.appId = payInfo.getAppid();
                request.partnerId = payInfo.getPartnerid();
                request.prepayId = payInfo.getPrepayid();
                request.packageValue = "Sign=WXPay";
                request.nonceStr = payInfo.getNoncestr();
                request.timeStamp = payInfo.getTimestamp();
                request.sign = payInfo.getSign();
                //启动微信发送微信支付请求
                api.sendReq(request);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });

    }

    /**
     * Fetches the user profile only to show the balance beside the balance option; if the call
     * fails, the label keeps its layout text.
     */
    private void initBlance() {

        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", userId);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_USERINFO, param, new SpotsCallBack<UserInfoBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, UserInfoBean userinfoBean) {

                tvPayOrderPrice.setText("¥"+userinfoBean.getBalance());

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Runs on the main thread for any PayOrderEvent posted while registered and treats it as
     * success. Unlike the balance path, it posts UserInfoEvent without stickiness, so only current
     * subscribers see it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayOrderEvent payOrderEvent) {
        ToastUtil.show("支付成功！");
        EventBus.getDefault().post(new UserInfoEvent());
        act.finishSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep a reference to the fragment and could call onEvent after
        // the page is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A Handler built with no looper binds to the creating thread's looper, normally the main
     * thread, so handleMessage can show toasts and finish the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show("支付成功！");
                        EventBus.getDefault().post(new UserInfoEvent());

                        act.finishSelf();

                    } else {
                        //    判断resultStatus 为非"9000"则代表可能支付失败
                        ToastUtil.show("支付失败！");
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public String getTitleName() {
        // Returned to the TitleFragment base class as this page's title.
        return "购买会员";
    }
}
