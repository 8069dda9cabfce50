/*
 * Shows a withdrawal form above a paged list of past withdrawals, and sends withdrawal requests to
 * the server. onCreate wires the views, registers with EventBus and loads page 1. The refresh
 * layout's listeners move the shared page counter and call initDetail again, and its callback
 * replaces or appends rows. The submit button checks the amount, then either posts the request at
 * once through commit or, for the "wechat" choice, starts WxLoginUtil.loginWx and waits for a
 * SendmessageBean event to call commit. The type field carries the chosen channel code from the
 * click to that later event.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.act.BaseFragAct;
import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.dialog.HintDialog;
import com.dalbenix.arttraining.entry.SendmessageBean;
import com.dalbenix.arttraining.entry.WalletBean;
import com.dalbenix.arttraining.event.UserInfoEvent;
import com.dalbenix.arttraining.ui.adapter.IncomeFraAdapter;
import com.dalbenix.arttraining.util.DoubleClickUtils;
import com.dalbenix.arttraining.util.WxLoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithDrawActivity extends BaseFragAct implements View.OnClickListener {
    private ImageView ivRetrunWallet;
    private TextView tvWalletTitle, tvWalletCommitWithdraw, tvWithDrawAll;
    private EditText etWithdrawMoney;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvWithDrawDetail;
    /**
     * 1-based page index shared by the refresh, load-more and response callbacks; initDetail
     * requests whatever value it holds when called.
     */
    private int page = 1;
    private int pageSize = 10;
    private IncomeFraAdapter mIncomeFraAdapter;
    private LinearLayout llSelectAlipay;
    private CheckBox cbSelectAlipay, cbSelectWechat;
    /**
     * Channel picked by the two check boxes, either "alipay" or "wechat"; it starts as "alipay",
     * which matches the initial type "2".
     */
    private String withDrawType = "alipay";
    /**
     * Channel code sent as tixianType: "2" for "alipay" and "1" for "wechat". It is a field so
     * that senmessage can reuse the code set by the last submit click.
     */
    private String type = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.init();
        // initView must run before initDetail, because it creates the adapter that initDetail's
        // callback fills.
        initView();
        initDetail();
    }

    private void initView() {
        // The guard keeps a repeated call from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ivRetrunWallet = findViewById(R.id.iv_retrun_wallet);
        tvWalletTitle = findViewById(R.id.tv_wallet_title);
        etWithdrawMoney = findViewById(R.id.et_withdraw_money);
        tvWalletCommitWithdraw = findViewById(R.id.tv_wallet_commit_withdraw);
        refreshLayout = findViewById(R.id.refresh_layout);
        tvWithDrawAll = findViewById(R.id.tv_with_draw_all);
        rvWithDrawDetail = findViewById(R.id.rv_with_draw_detail);
        llSelectAlipay = findViewById(R.id.ll_select_alipay);
        cbSelectAlipay = findViewById(R.id.cb_select_alipay);
        cbSelectWechat=findViewById(R.id.cb_select_wechat);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                // Turn paging back on, because initDetail's success callback turns load-more off
                // once the last page is reached.
                refreshLayout.setEnableLoadMore(true);
                initDetail();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances before the request is sent; initDetail's error callback steps
                // it back so a failed page is asked for again.
                page++;
                initDetail();
            }
        });
        initRecyclerView();
        tvWithDrawAll.setOnClickListener(this);
        cbSelectAlipay.setOnClickListener(this);
        ivRetrunWallet.setOnClickListener(this);
        tvWalletCommitWithdraw.setOnClickListener(this);
        cbSelectWechat.setOnClickListener(this);
    }

//收到支付消息后提交提现
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void senmessage(SendmessageBean sendmessageBean) {
        // Only events with this exact type submit. The amount is read from the field again at
        // event time, and type is whatever the last submit click set.
        if (sendmessageBean.type.equals("支付")) {
            commit(etWithdrawMoney.getText().toString(),type);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_retrun_wallet:
                finish();
                break;
            case R.id.cb_select_alipay:
                // Both boxes are set here instead of being left to toggle, so the pair acts like
                // radio buttons. Tapping the box that is already checked toggles it off, and this
                // line checks it again.
                cbSelectAlipay.setChecked(true);
                cbSelectWechat.setChecked(false);
                withDrawType="alipay";
                break;
            case R.id.cb_select_wechat:
                cbSelectAlipay.setChecked(false);
                cbSelectWechat.setChecked(true);
                withDrawType="wechat";
                break;
            case R.id.tv_with_draw_all:
                etWithdrawMoney.setText(AppConsts.USER_BLANCE);
                etWithdrawMoney.setSelection(AppConsts.USER_BLANCE.length());
                break;
            case R.id.tv_wallet_commit_withdraw:
                String money = etWithdrawMoney.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    ToastUtil.show("请输入提现金额");
                    return;
                }
                // The minimum is 10. The text is parsed as a double, so "10.0" passes and "9.99"
                // is rejected; text that is not a number (such as ".") asks for an amount.
                double amount;
                try {
                    amount = Double.parseDouble(money);
                } catch (NumberFormatException e) {
                    ToastUtil.show("请输入提现金额");
                    return;
                }
                if (amount < 10) {
                    ToastUtil.show("最低提现秀豆为10");
                    return;
                }
                // Only the "alipay" path goes on to commit from here. It needs a bound account;
                // without one, a dialog offers to open BindAlipayFra and nothing is sent.
                if(withDrawType.equals("alipay")){
                    type="2";
                    if(TextUtils.isEmpty(AppConsts.USER_ALIPAYUSER)){
                        HintDialog hintDialog = new HintDialog(mContext, "请先绑定支付宝账号", "取消", "确定", new HintDialog.OnClick() {
                            @Override
                            public void onLeftClickListener() {
                            }

                            @Override
                            public void onRightClickListener() {
                                ActivitySwitcher.startFragment(WithDrawActivity.this, BindAlipayFra.class);
                            }
                        });
                        hintDialog.show();

                        return;
                    }
                }else if (withDrawType.equals("wechat")){
                    // The "wechat" path never submits directly. It sets the login flag to "0",
                    // starts WxLoginUtil.loginWx and returns, leaving commit to senmessage.
                    type="1";
                    AppConsts.Wechat_login = "0";
                    WxLoginUtil.loginWx();
                    return;
                }

                // The double-tap guard comes after all the checks, so it only throttles the direct
                // "alipay" submit.
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                commit(money,type);
                break;
        }
    }

    /**
     * Posts uid, the raw amount text and tixianType; aliName and aliNumber are added only for code
     * "2". On success it posts a UserInfoEvent, shows a toast and closes the screen. Its onError
     * is empty.
     */
    private void commit(String money,String tixianType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("money", money);
        map.put("tixianType", tixianType);
        if(tixianType.equals("2")){
            map.put("aliName",AppConsts.USER_ALIPAYNAME);
            map.put("aliNumber",AppConsts.USER_ALIPAYUSER);
        }

        String url = Url.URL_WITHDRAW;
        OkHttpHelper.getInstance().post_json(this, url, map, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                EventBus.getDefault().post(new UserInfoEvent());
                ToastUtil.show("提现成功，请等待平台审核！");
                finish();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });

    }

    /**
     * Requests one page of withdrawal records for the current page and pageSize. On success it
     * stops both the refresh and the load-more spinners. It turns load-more off when the server's
     * total page count equals the page just loaded. It then replaces the list for page 1 and
     * appends for later pages.
     */
    private void initDetail() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        String url = Url.URL_WITHDRAWDETAIL;
        OkHttpHelper.getInstance().post_json(this, url, map, new SpotsCallBack<WalletBean>(this) {
            @Override
            public void onSuccess(Response response, WalletBean walletBean) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // For example, with totalPage 3 and page 3, load-more is disabled; a later
                // pull-to-refresh turns it back on.
                if (walletBean.getTotalPage() == page) {
                    refreshLayout.setEnableLoadMore(false);
                }
                // The spinners have already stopped, so a null list leaves the rows as they are.
                if (walletBean.getDataList() == null) {
                    return;
                }
                if (page == 1) {
                    mIncomeFraAdapter.setData(walletBean.getDataList());

                } else {
                    mIncomeFraAdapter.addData(walletBean.getDataList());

                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // This undoes the increment from onLoadMore. If page 3 fails, page drops back to 2
                // and the next load-more asks for 3 again. Page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
            }
        });

    }

    private void initRecyclerView() {
        rvWithDrawDetail.setLayoutManager(
                new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with an empty list so it exists before the first response arrives.
        List<WalletBean.DataListBean> dataList = new ArrayList<>();
        mIncomeFraAdapter = new IncomeFraAdapter(mContext, 2, dataList);
        rvWithDrawDetail.setAdapter(mIncomeFraAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
