/*
 * Sells recharge packages of in-app beans and pays for the chosen one through WeChat or Alipay.
 * getRechargePackages fills the grid and preselects the first package; a tap on a package moves
 * the selection and updates money and dou. The recharge button opens a bottom sheet built by
 * Select, and its pay button calls commit, which creates an order and, on success, picks
 * wxpayOrder or alipayOrder by payType to fetch payment parameters for that order. The Alipay
 * result comes back from a worker thread through mHandler, while the WeChat path ends when a
 * PayOrderEvent arrives over EventBus, which is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.gyf.immersionbar.ImmersionBar;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.html.Utils;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.AlipayResultBean;
import com.dalbenix.arttraining.entry.CreatePayOrderBean;
import com.dalbenix.arttraining.entry.PayResult;
import com.dalbenix.arttraining.entry.ResutBean;
import com.dalbenix.arttraining.entry.WechatPayBean;
import com.dalbenix.arttraining.event.PayOrderEvent;
import com.dalbenix.arttraining.ui.adapter.ChongzhiAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChongzhiActivity extends AppCompatActivity {

    /**
     * Package list handed to the adapter; it is refilled in place with clear and addAll rather
     * than reassigned, and each entry's check flag marks the single selected package.
     */
    private List<ResutBean.DataList> listBeans = new ArrayList<>();
    private TextView tvMoeny, tvTitle, tvRight;
    private ImageView imFinish;
    private ChongzhiAdapter chongzhiAdapter;
    private RecyclerView ryHuiyuan;
    /**
     * Price and bean amount of the selected package, copied on preselection and on each tap and
     * sent by commit; they stay null if no package has been selected yet.
     */
    private String money, dou;
    private PopupWindow popupWindow;
    private Button btChongzhi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi);
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).statusBarColor(R.color.white)
                .fitsSystemWindows(true).init();
        // Registration must happen here so that onEvent can receive the PayOrderEvent that closes
        // the screen after a WeChat payment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tvMoeny = findViewById(R.id.tvMoeny);
        ryHuiyuan = findViewById(R.id.ryHuiyuan);
        btChongzhi = findViewById(R.id.btChongzhi);
        tvTitle = findViewById(R.id.navi_title);
        tvRight = findViewById(R.id.navi_right_txt);
        imFinish = findViewById(R.id.navi_left);

        tvTitle.setText("我的秀豆");
        tvRight.setText("充值明细");

        chongzhiAdapter = new ChongzhiAdapter(this, listBeans);
        ryHuiyuan.setLayoutManager(new GridLayoutManager(this, 3));
        ryHuiyuan.setAdapter(chongzhiAdapter);

        // Keeps exactly one package selected: every flag is cleared, then the tapped one is set
        // and its amounts copied. For example, tapping position 2 of six leaves only index 2
        // checked, and the whole grid is redrawn.
        chongzhiAdapter.setOnItemClickListener(new ChongzhiAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int position) {
                for (int i = 0; i < listBeans.size(); i++) {
                    listBeans.get(i).check = false;
                }
                listBeans.get(position).check = true;
                money = listBeans.get(position).money;
                dou = listBeans.get(position).androidDou;
                tvMoeny.setText(listBeans.get(position).androidDou);
                chongzhiAdapter.notifyDataSetChanged();
            }
        });

        btChongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select builds a new popup on every tap and must run first, because popupWindow
                // is null until then; the y offset keeps the sheet above the navigation bar.
                Select();
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, Utils.getNavigationBarHeightIfRoom(ChongzhiActivity.this));
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySwitcher.startFragment(ChongzhiActivity.this, MingxiFra.class);
            }
        });

        imFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Runs after the adapter and click listener are in place, so onSuccess can preselect and
        // redraw.
        getRechargePackages();
    }

    public void Select() {
        // Each call replaces popupWindow with a new sheet, resets payType to "wechat" and dims the
        // activity window until the sheet is dismissed.
        popupWindow = new PopupWindow(this);

        //隐藏软键盘
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Dims the activity behind the sheet; the dismiss listener below sets alpha back to 1.0.
        params.alpha = 0.6f;
        this.getWindow().setAttributes(params);

        View contentView = getLayoutInflater().inflate(R.layout.popup_select_pay, null);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // A non-null background together with focusable and outside-touchable lets outside taps
        // and the back key dismiss the sheet.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // With clipping off, the full-size sheet may extend past the screen edges, under the
        // system bars.
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setAnimationStyle(R.style.ani_bottom);


        LinearLayout llAll = contentView.findViewById(R.id.llAll);
        LinearLayout llSelectWechat = contentView.findViewById(R.id.ll_select_wechat);
        LinearLayout llSelectAlipay = contentView.findViewById(R.id.ll_select_alipay);
        final CheckBox cb_select_wechat = contentView.findViewById(R.id.cb_select_wechat);
        final CheckBox cb_select_alipay = contentView.findViewById(R.id.cb_select_alipay);
        Button payButton = contentView.findViewById(R.id.btChongzhi);
        ImageView imDismiss = contentView.findViewById(R.id.imDismiss);


        // The two checkboxes act as a radio pair: checking one unchecks the other. Unchecking
        // never resets payType, so it keeps the last method checked, starting from "wechat",
        // the one a new sheet shows ticked.
        payType = "wechat";
        cb_select_wechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = "wechat";
                    cb_select_alipay.setChecked(false);
                }
            }
        });

        cb_select_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payType = "alipay";
                    cb_select_wechat.setChecked(false);
                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit sends money and dou as they are now, but it reads payType only when the
                // order creation returns; the sheet closes at once without waiting.
                commit();
                popupWindow.dismiss();
            }
        });

        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        imDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // Every way of closing the sheet (pay, llAll, imDismiss, an outside tap or back) goes
        // through here, so the dim is always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Posts an empty body. On success the list is replaced and the first package is preselected
     * and shown in tvMoeny; an empty list leaves nothing selected and keeps the earlier money and
     * dou. On error nothing changes.
     */
    private void getRechargePackages() {
        HashMap<String, Object> map = new HashMap<>();
        OkHttpHelper.getInstance().post_json(this, Url.URL_CHONGZHI, map, new SpotsCallBack<ResutBean>(this) {
            @Override
            public void onSuccess(Response response, ResutBean bean) {
                listBeans.clear();
                listBeans.addAll(bean.dataList);
                if (listBeans.size() != 0) {
                    listBeans.get(0).check = true;
                    money = listBeans.get(0).money;
                    dou = listBeans.get(0).androidDou;
                    tvMoeny.setText(listBeans.get(0).androidDou);
                }
                chongzhiAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void commit() {
        // Sends uid from shared preferences (null if it was never stored) with the selected money
        // and dou. The returned order id goes to the payment step chosen by payType, with "1" for
        // WeChat and "2" for Alipay as the server's payType code.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", SharePrefUtil.getString(this, "uid", null));
        map.put("money", money);
        map.put("dou", dou);
        OkHttpHelper.getInstance().post_json(this, Url.URL_WALLETCHONGZHI, map, new SpotsCallBack<CreatePayOrderBean>(this) {
            @Override
            public void onSuccess(Response response, CreatePayOrderBean datas) {
                String orderId = datas.getOrderId();
                switch (payType) {
                    case "wechat":
                        wxpayOrder(orderId, "1");
                        break;
                    case "alipay":
                        alipayOrder(orderId, "2");
                        break;
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * what-code that marks a message carrying an Alipay result map for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Payment method chosen in the sheet and read by commit's switch; only "wechat" and "alipay"
     * are ever assigned.
     */
    private String payType = "wechat"; //wechat:微信支付.alipay:支付宝


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The unchecked cast holds because only the Alipay pay thread sends
                    // SDK_PAY_FLAG, always with the Map from payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    Log.e("pay", "handleMessage: " + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.show("支付成功！");
                        // The Alipay success path returns result code 1010; the WeChat path in
                        // onEvent returns 1020, so the two are told apart.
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
     * 支付宝支付
     */
    private void alipayOrder(String orderId, String payType) {
        // Posts the order id and payType code ("2" here; this parameter hides the field of the
        // same name) and receives the signed order string for the Alipay SDK.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SharePrefUtil.getString(this, "uid", null));
        params.put("orderId", orderId);
        params.put("payType", payType);
        OkHttpHelper.getInstance().post_json(this, Url.URL_WALLETCHONGZHIPAY, params, new SpotsCallBack<AlipayResultBean>(this) {
            @Override
            public void onSuccess(Response response, final AlipayResultBean datas) {
                // payV2 blocks until the user leaves the Alipay screen, so it runs on a new thread
                // and sends its result map back through mHandler.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(ChongzhiActivity.this);
                        Map<String, String> result = alipay.payV2(datas.getPayInfo(), true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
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
     * 微信支付
     */
    private void wxpayOrder(String orderId, String payType) {
        // Uses the same endpoint as alipayOrder with code "1"; the response carries the prepay
        // fields that are copied into a PayReq.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", SharePrefUtil.getString(this, "uid", null));
        params.put("orderId", orderId);
        params.put("payType", payType);
        OkHttpHelper.getInstance().post_json(this, Url.URL_WALLETCHONGZHIPAY, params, new SpotsCallBack<WechatPayBean>(this) {
            @Override
            public void onSuccess(Response response, WechatPayBean datas) {
                // No app id is given here; the request carries the appId returned by the server.
                // Without the WeChat app installed, a toast is shown and no request is sent.
                final IWXAPI msgApi = WXAPIFactory.createWXAPI(ChongzhiActivity.this, null);
                boolean wechatAppInstalled = msgApi.isWXAppInstalled();
                if (!wechatAppInstalled) {
                    ToastUtil.show("未安装微信客户端");
                    return;
                }
                WechatPayBean.PayInfoBean payInfo = datas.getPayInfo();
                PayReq request = new PayReq();
                request.appId = payInfo.getAppid();
                request.partnerId = payInfo.getPartnerid();
                request.prepayId = payInfo.getPrepayid();
                // WeChat's app payment request takes this fixed package value.
                request.packageValue = "Sign=WXPay";
                request.nonceStr = payInfo.getNoncestr();
                request.timeStamp = payInfo.getTimestamp();
                request.sign = payInfo.getSign();
                // sendReq only hands off to WeChat and does not return the outcome here; this
                // screen closes only when onEvent receives a PayOrderEvent.
                msgApi.sendReq(request);
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Delivered on the main thread, so the toast and finish run on the UI thread; this ends the
     * WeChat path with result code 1020.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayOrderEvent event) {
        ToastUtil.show("支付成功！");
        setResult(1020, getIntent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so a destroyed activity receives no further
        // PayOrderEvents.
        EventBus.getDefault().unregister(this);
    }
}
