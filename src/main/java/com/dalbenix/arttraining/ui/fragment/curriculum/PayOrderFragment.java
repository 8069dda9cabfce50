/*
 * Lets the user pay for a course order with one of three methods and closes the screen once
 * payment succeeds. On creation it reads the course details from the arguments and shows them. It
 * also sends two requests: one asks the server to create an order (keeping its orderId), the other
 * fetches the user's balance. Three check boxes act as a single choice that sets payType, and the
 * commit button sends orderId with a method code to the same pay endpoint. Balance payment
 * finishes at once; Alipay runs its SDK on a worker thread and reports through mHandler; WeChat
 * hands a request to the WeChat app and the screen then waits for a PayOrderEvent.
 */
package com.dalbenix.arttraining.ui.fragment.curriculum;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alipay.sdk.app.PayTask;
import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dorrivik.baselibrary.utils.StringUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.AlipayResultBean;
import com.dalbenix.arttraining.entry.CreatePayOrderBean;
import com.dalbenix.arttraining.entry.PayResult;
import com.dalbenix.arttraining.entry.UserInfoBean;
import com.dalbenix.arttraining.entry.WechatPayBean;
import com.dalbenix.arttraining.event.ClassRefreshEvent;
import com.dalbenix.arttraining.event.PayOrderEvent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//支付订单

public class PayOrderFragment extends TitleFragment {

    /**
     * Tags the Alipay result message so that mHandler can tell it apart from any other message.
     */
    private static final int SDK_PAY_FLAG = 1;

    private CardView cardMineOrder;
    private ImageView ivMineOrder;
    private TextView tvOrderDetailTitle,
            tvOrderDetailContent,
            tvOrderDetailLink,
            tvOrderDetailPrice,
            tvPayOrderPrice,
            tvCommit;

    private LinearLayout llSelectWechat,
            llSelectAlipay,
            llSelectBlance;

    private CheckBox cbSelectWechat,
            cbSelectAlipay,
            cbSelectBlance;

    /**
     * The course fields come from the arguments. payMoney and orderId are filled only by the
     * create-order response in initOrder, so they stay null until that reply arrives.
     */
    private String
            mId,
            mConver,
            mTitle,
            mContent,
            mPrice,
            mLink,
            type,
            payMoney,
            orderId;

    /**
     * Holds the current choice and is kept in step with the check boxes by their listeners. It
     * starts as "wechat" even though no box is checked, which is why commit tests the boxes
     * themselves.
     */
    private String payType = "wechat";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pay_order, container, false);

        // Registration has to happen before any PayOrderEvent can be delivered. onDestroy undoes
        // it.
        EventBus.getDefault().register(this);

        initView();
        return rootView;
    }

    private void initView() {

        //课程订单页面传来的数据
        mId = getArguments().getString("id");
        // getArguments() has to be non-null. A missing key leaves its field null, and that field
        // then shows as text such as "¥null".
        mConver = getArguments().getString("conver");
        mTitle = getArguments().getString("title");
        mContent = getArguments().getString("content");
        mPrice = getArguments().getString("price");
        mLink = getArguments().getString("link");
        type = getArguments().getString("type");

        cardMineOrder = rootView.findViewById(R.id.card_mine_order);
        ivMineOrder = rootView.findViewById(R.id.iv_mine_order);
        tvOrderDetailTitle = rootView.findViewById(R.id.tv_order_detail_title);
        tvOrderDetailContent = rootView.findViewById(R.id.tv_order_detail_content);
        tvOrderDetailLink = rootView.findViewById(R.id.tv_order_detail_link);
        tvOrderDetailPrice = rootView.findViewById(R.id.tv_order_detail_price);

        llSelectWechat = rootView.findViewById(R.id.ll_select_wechat);
        cbSelectWechat = rootView.findViewById(R.id.cb_select_wechat);

        llSelectAlipay = rootView.findViewById(R.id.ll_select_alipay);
        cbSelectAlipay = rootView.findViewById(R.id.cb_select_alipay);

        llSelectBlance = rootView.findViewById(R.id.ll_select_blance);
        tvPayOrderPrice = rootView.findViewById(R.id.tv_pay_order_price);
        cbSelectBlance = rootView.findViewById(R.id.cb_select_blance);

        tvCommit = rootView.findViewById(R.id.tv_commit);

        // The balance option is offered only when no type argument was passed; otherwise it is
        // hidden.
        if (StringUtil.isEmpty(type)){
            llSelectBlance.setVisibility(View.VISIBLE);
        }else {
            llSelectBlance.setVisibility(View.GONE);
        }


        //数据
        GlideUtil.setImag(mContext, mConver, ivMineOrder);
        tvOrderDetailTitle.setText(mTitle);
        tvOrderDetailContent.setText(mContent);
        tvOrderDetailPrice.setText("¥" + mPrice);
        tvOrderDetailLink.setText(mLink + "节");

        // Both requests run asynchronously, so the screen can be used before orderId and the
        // balance are known.
        initOrder();

        initBlance();

        initListener();

    }

    private void initListener() {

        // Tapping a row only checks its box. A second tap leaves the box checked, because the row
        // never unchecks it.
        llSelectWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSelectWechat.setChecked(true);
            }
        });

        // Together the three check listeners make the boxes behave like radio buttons: checking
        // one sets payType and clears the other two. Clearing a box calls its listener with
        // isChecked false, which is ignored, so the calls do not loop.
        cbSelectWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = "wechat";
                    cbSelectAlipay.setChecked(false);
                    cbSelectBlance.setChecked(false);
                }
            }
        });

        llSelectAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSelectAlipay.setChecked(true);
            }
        });

        cbSelectAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = "alipay";
                    cbSelectWechat.setChecked(false);
                    cbSelectBlance.setChecked(false);
                }
            }
        });

        llSelectBlance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSelectBlance.setChecked(true);
            }
        });

        cbSelectBlance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    payType = "blance";
                    cbSelectWechat.setChecked(false);
                    cbSelectAlipay.setChecked(false);

                }
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boxes decide whether a method was chosen, not payType, because payType has a
                // value even when every box is clear.
                if (!cbSelectWechat.isChecked() && !cbSelectAlipay.isChecked() && !cbSelectBlance.isChecked()) {
                    ToastUtil.show("请选择支付方式");
                }else {

                    // Each method posts to the same endpoint and passes its own code string as
                    // payType.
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
            }
        });

    }

    /**
     * Pays from the account balance. On success it asks listeners to refresh through
     * ClassRefreshEvent and closes the screen. Unlike the Alipay success path and onEvent, it sets
     * no activity result.
     */
    private void blanceOrder(String blance) {

        Map<String, Object> par = new HashMap<>();
        par.put("uid", userId);
        par.put("orderId", orderId);
        par.put("payType", blance);

        mOkHttpHelper.post_json(getContext(), Url.URL_PAYORDER, par, new SpotsCallBack<BaseBean>(mContext) {
            @Override
            public void onSuccess(Response response, BaseBean s) {
                EventBus.getDefault().post(new ClassRefreshEvent());
                ToastUtil.show("支付成功");
                act.finishSelf();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });

    }

    /**
     * 支付宝支付
     */
    private void alipayOrder(String payType) {

        // The server's reply carries the pay info string that the Alipay SDK needs. Nothing is
        // charged until payV2 runs with it.
        Map<String, Object> par = new HashMap<>();
        par.put("uid", userId);
        par.put("orderId", orderId);
        par.put("payType", payType);

        mOkHttpHelper.post_json(getContext(), Url.URL_PAYORDER, par, new SpotsCallBack<AlipayResultBean>(mContext) {
            @Override
            public void onSuccess(Response response, final AlipayResultBean resultBean) {

                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // payV2 waits for the user to finish in the Alipay screens, which is why
                        // it runs on the thread started below rather than on the caller's thread.
                        PayTask alipay = new PayTask(act);
                        Map<String, String> result = alipay.payV2(resultBean.getPayInfo(), true);

                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = SDK_PAY_FLAG;

                        // The result map goes to mHandler, which handles it on the looper of the
                        // thread that built the fragment, normally the main thread, where the UI
                        // calls are made.
                        mHandler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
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

                        EventBus.getDefault().post(new ClassRefreshEvent());

                        // The starting activity receives result code 1020 along with its own
                        // intent before this screen finishes.
                        getActivity().setResult(1020, getActivity().getIntent());

                        act.finishSelf();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        ToastUtil.show("支付失败！");

                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * 微信支付
     */

    private void wxpayOrder(String payType) {

        HashMap<String, Object> par = new HashMap<>();
        par.put("uid", userId);
        par.put("orderId", orderId);
        par.put("payType", payType);


        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_PAYORDER, par, new SpotsCallBack<WechatPayBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, WechatPayBean bean) {

                IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
                // Without WeChat installed, the order stays unpaid and the user sees only a toast.
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show("未安装微信客户端");
                    return;
                }

                WechatPayBean.PayInfoBean payInfo = bean.getPayInfo();

                // Every field except packageValue comes from the server's prepay reply.
                // packageValue is the fixed "Sign=WXPay" value that the WeChat SDK uses for app
                // payments.
                PayReq req = new PayReq();
                req.appId = payInfo.getAppid();
                req.partnerId = payInfo.getPartnerid();
                req.prepayId = payInfo.getPrepayid();
                req.packageValue = "Sign=WXPay";
                req.nonceStr = payInfo.getNoncestr();
                req.timeStamp = payInfo.getTimestamp();
                req.sign = payInfo.getSign();

                // No result is handled here. The screen finishes only when a PayOrderEvent reaches
                // onEvent.
                api.sendReq(req);

            }

            @Override
            public void onError(Response response, int errCode, Exception e) {
            }
        });

    }

    /**
     * Creates the server order for course mId and stores its orderId, which every pay method
     * sends. The price on screen comes from the arguments, not from this reply.
     */
    private void initOrder() {

        HashMap<String, Object> par = new HashMap<>();
        par.put("uid", userId);
        par.put("kechengId", mId);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_CREATEPAYORDER, par, new SpotsCallBack<CreatePayOrderBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, CreatePayOrderBean bean) {

                payMoney = bean.getMoney();
                orderId = bean.getOrderId();
            }

            @Override
            public void onError(Response response, int errCode, Exception e) {
            }
        });

    }

    /**
     * Fetches the user's record only to show the balance beside the balance option.
     */
    private void initBlance() {

        HashMap<String, Object> par = new HashMap<>();

        par.put("uid", userId);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_USERINFO, par, new SpotsCallBack<UserInfoBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, UserInfoBean bean) {
                tvPayOrderPrice.setText("¥" + bean.getBalance());
            }

            @Override
            public void onError(Response response, int errCode, Exception e) {
            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayOrderEvent rechargeEvent) {

        ToastUtil.show("支付成功！");

        EventBus.getDefault().post(new ClassRefreshEvent());

        getActivity().setResult(1020, getActivity().getIntent());

        act.finishSelf();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreateView. Without it, EventBus would keep a
        // reference to the destroyed fragment and could still deliver events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getTitleName() {
        return "支付订单";
    }

}
