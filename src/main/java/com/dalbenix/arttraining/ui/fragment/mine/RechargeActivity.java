/*
 * Lets the user top up their wallet and lists their past top-ups page by page. Submitting an
 * amount creates an order on the server, and the payType field, which the two checkboxes set,
 * picks which payment SDK completes it. The Alipay path runs PayTask on a new thread and hands its
 * result map to mHandler, which finishes the screen with result code 1010 on status "9000". The
 * WeChat path only launches the WeChat app, and success comes back as a PayOrderEvent, which
 * finishes the screen with 1020. The history list shares the page field between the refresh and
 * load-more listeners and the callbacks in initDetail.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.gyf.immersionbar.ImmersionBar;
import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.act.BaseFragAct;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.AlipayResultBean;
import com.dalbenix.arttraining.entry.CreatePayOrderBean;
import com.dalbenix.arttraining.entry.PayResult;
import com.dalbenix.arttraining.entry.WalletBean;
import com.dalbenix.arttraining.entry.WechatPayBean;
import com.dalbenix.arttraining.event.PayOrderEvent;
import com.dalbenix.arttraining.ui.adapter.IncomeFraAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值
 */
public class RechargeActivity extends BaseFragAct {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvRechargeDetail;
    private ImageView ivRetrunWallet;
    private TextView tvRechargeBile;
    private TextView tvWalletCommitRecharge;
    private EditText etRechargeMoney;

    /**
     * Holds the history rows: page 1 replaces its data, and later pages append to it.
     */
    private IncomeFraAdapter mIncomeFraAdapter;

    /**
     * Marks a message as an Alipay result posted from the pay thread, and it is the only case
     * handleMessage acts on.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map that PayTask.payV2 returned, as posted by the runnable in
                    // alipayOrder.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    Log.e("pay", "handleMessage: " + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.show("支付成功！");
                        // Code 1010 tells the caller that the Alipay path finished, and the
                        // launching intent is passed back as it came.
                        setResult(1010, getIntent());
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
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
     * The history page is 1-based. It is bumped before a load-more request and rolled back in
     * initDetail's onError, so it always names the last page asked for.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Starts as "wechat", so a submit made before either option is touched takes the WeChat path.
     * Only the checkbox listeners change it.
     */
    private String payType = "wechat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.init();
        initView();
        // Runs after initView because its callbacks use refreshLayout and mIncomeFraAdapter, which
        // initView sets.
        initDetail();
    }

    private void initView() {
        refreshLayout = findViewById(R.id.refresh_layout);
        rvRechargeDetail = findViewById(R.id.rv_recharge_detail);
        ivRetrunWallet = findViewById(R.id.iv_retrun_wallet);
        etRechargeMoney = findViewById(R.id.et_recharge_money);
        tvRechargeBile = findViewById(R.id.tv_recharge_bili);
        tvWalletCommitRecharge = findViewById(R.id.tv_wallet_commit_recharge);
        LinearLayout llSelectWechat = findViewById(R.id.ll_select_wechat);
        CheckBox cbSelectWechat = findViewById(R.id.cb_select_wechat);
        LinearLayout llSelectAlipay = findViewById(R.id.ll_select_alipay);
        CheckBox cbSelectAlipay = findViewById(R.id.cb_select_alipay);
        // Creates mIncomeFraAdapter before any history request can finish and call setData or
        // addData on it.
        initRecyclerView();
        tvRechargeBile.setText("充值说明:1元=" + AppConsts.USER_RECHARGE_BILI + "秀豆");
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // Load more may have been switched off when the last page arrived, so a refresh
                // turns it back on.
                refreshLayout.setEnableLoadMore(true);
                initDetail();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                initDetail();
            }
        });
        ivRetrunWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llSelectWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row only ever checks the box. Unchecking the other box is left to
                // the checkbox listener.
                cbSelectWechat.setChecked(true);
            }
        });
        llSelectAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSelectAlipay.setChecked(true);
            }
        });
        cbSelectWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked box acts. The other box, unchecked by this listener, gets
                // isChecked false and does nothing, so the two listeners don't loop. For example,
                // checking Alipay sets payType to "alipay" and unchecks WeChat, whose listener
                // then returns at once.
                if (isChecked) {
                    payType = "wechat";
                    cbSelectAlipay.setChecked(false);
                }
            }
        });
        cbSelectAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = "alipay";
                    cbSelectWechat.setChecked(false);
                }
            }
        });
        tvWalletCommitRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = etRechargeMoney.getText().toString();
                // Empty input, or text that is not a number (such as "."), is stopped here.
                if (TextUtils.isEmpty(money)) {
                    ToastUtil.show("请输入提现金额");
                    return;
                }
                try {
                    // The parsed value is thrown away, because this call only checks the text.
                    // commit parses it again.
                    Double.parseDouble(money);
                } catch (NumberFormatException e) {
                    ToastUtil.show("请输入提现金额");
                    return;
                }
                commit(money);
            }
        });
    }

    private void commit(String money) {
        HashMap<String, Object> map = new HashMap<>();
        // "money" is the entered number divided by the recharge rate, and "dou" is the entered
        // text as typed. If USER_RECHARGE_BILI is "10" and the user types "100", the request
        // carries money 10.0 and dou "100". The rate string must parse as a number, or parseDouble
        // throws.
        map.put("uid", userId);
        double bili = Double.parseDouble(AppConsts.USER_RECHARGE_BILI);
        map.put("money", Double.parseDouble(money) / bili);
        map.put("dou", money);
        OkHttpHelper.getInstance().post_json(this, Url.URL_WALLETCHONGZHI, map, new SpotsCallBack<CreatePayOrderBean>(this) {
            @Override
            public void onSuccess(Response response, CreatePayOrderBean orderBean) {
                String orderId = orderBean.getOrderId();
                // There is no default branch, because payType only ever holds one of these two
                // values.
                switch (payType) {
                    case "wechat":
                        // The string passed here is a parameter that hides the payType field
                        // inside wxpayOrder and alipayOrder. "1" goes with the WeChat path and "2"
                        // with the Alipay path.
                        wxpayOrder(orderId, "1");
                        break;
                    case "alipay":
                        alipayOrder(orderId, "2");
                        break;
                }
            }

            // A failed order request does nothing here, and the user can submit again.
            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    private void alipayOrder(String orderId, String payType) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("orderId", orderId);
        map.put("payType", payType);
        // Uses the same endpoint as wxpayOrder, but reads the reply as an AlipayResultBean that
        // carries the order string for the SDK.
        mOkHttpHelper.post_json(this, Url.URL_WALLETCHONGZHIPAY, map, new SpotsCallBack<AlipayResultBean>(mContext) {
            @Override
            public void onSuccess(Response response, AlipayResultBean alipayResultBean) {
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(RechargeActivity.this);
                        // payV2 blocks until the Alipay flow ends, which is why it runs on its own
                        // thread. The true argument asks the SDK to show its loading UI.
                        Map<String, String> result = alipay.payV2(alipayResultBean.getPayInfo(), true);
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = SDK_PAY_FLAG;
                        // Sends the result to the main thread, where handleMessage decides between
                        // the success and failure toasts.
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

    /**
     * Asks the server for WeChat prepay parameters for the order, then passes them to the WeChat
     * SDK.
     */
    private void wxpayOrder(String orderId, String payType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("orderId", orderId);
        map.put("payType", payType);
        OkHttpHelper.getInstance().post_json(this, Url.URL_WALLETCHONGZHIPAY, map, new SpotsCallBack<WechatPayBean>(this) {
            @Override
            public void onSuccess(Response response, WechatPayBean wechatPayBean) {
                // Created with no app id, so the app id reaches the SDK only through req.appId
                // from the server. A missing WeChat app ends the flow with a toast.
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
                // 判断是否安装了微信客户端
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show("未安装微信客户端");
                    return;
                }

                WechatPayBean.PayInfoBean payInfo = wechatPayBean.getPayInfo();
                // 给payReq字符串赋值
                PayReq req = new PayReq();
                req.appId = payInfo.getAppid();
                req.partnerId = payInfo.getPartnerid();// 商户号
                req.prepayId = payInfo.getPrepayid();
                // This is the fixed package value that the WeChat app-pay request takes, not a
                // value from the server.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = payInfo.getNoncestr();
                req.timeStamp = payInfo.getTimestamp();
                req.sign = payInfo.getSign();// 获取服务器返回的sign
                // This method never sees the outcome of the payment. Success reaches this screen
                // only as the PayOrderEvent that onEvent handles.
                api.sendReq(req);//发起SDK请求
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayOrderEvent event) {
        ToastUtil.show("支付成功！");
        setResult(1020, getIntent());
        finish();
    }

    /**
     * Loads history page number page with a page size of 10, then either replaces or extends the
     * adapter's rows.
     */
    private void initDetail() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(this, Url.URL_RECHARGEDETAIL, map, new SpotsCallBack<WalletBean>(this) {
            @Override
            public void onSuccess(Response response, WalletBean balanceFraBean) {
                // Both spinners are stopped, whichever of refresh or load more started this
                // request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Load more turns off once the page just loaded equals the total. With totalPage
                // 3, loading page 3 turns it off, and the next refresh turns it back on.
                if (balanceFraBean.getTotalPage() == page) {
                    refreshLayout.setEnableLoadMore(false);
                }
                // A null list leaves the rows already shown unchanged, even after a refresh.
                if (balanceFraBean.getDataList() == null) {
                    return;
                }
                if (page == 1) {
                    mIncomeFraAdapter.setData(balanceFraBean.getDataList());
                } else {
                    mIncomeFraAdapter.addData(balanceFraBean.getDataList());
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Rolls back the bump made in onLoadMore, so the next load more asks for the same
                // page again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    private void initRecyclerView() {
        // The adapter starts with an empty list, and every row comes later from initDetail.
        rvRechargeDetail.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        ArrayList<WalletBean.DataListBean> list = new ArrayList<>();
        mIncomeFraAdapter = new IncomeFraAdapter(mContext, 3, list);
        rvRechargeDetail.setAdapter(mIncomeFraAdapter);
    }
}
