/*
 * Shows a pull-to-refresh list of wallet-detail records of type 1, loaded ten per page from
 * Url.URL_WALLET_DETAIL. The refresh and load-more listeners set the shared page counter and call
 * initData. Its callback replaces the adapter's rows for page 1 and appends rows for later pages.
 * On error it moves page back, so the same page is requested again.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.fragment.CachableFrg;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.WalletBean;
import com.dalbenix.arttraining.ui.adapter.IncomeFraAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class ExpenditureFra extends CachableFrg {
    /**
     * Sent as the request's type and also passed to the adapter. IncomeFra uses the same code with
     * 0, so this value decides which wallet records appear here.
     */
    private int type = 1;
    private int page=1;
    private int pageSize=10;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private IncomeFraAdapter mIncomeFraAdapter;

    @Override
    protected int rootLayout() {
        return R.layout.fragment_income;
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page=1;
                // A refresh restarts at page 1. Load-more may have been switched off after the
                // last page, so it is turned back on.
                refreshLayout.setEnableLoadMore(true);
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                initData();
            }
        });
        // The adapter has to exist before the first request, because the success callback calls
        // setData or addData on it.
        initRecyclerView();
        initData();
    }

    //初始化数据
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("type", type);
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_WALLET_DETAIL, map, new SpotsCallBack<WalletBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, WalletBean walletBean) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Load-more is switched off once the server's last page arrives. With totalPage 3,
                // the reply for page 3 disables it, while pages 1 and 2 leave it on.
                if (walletBean.getTotalPage() == page) {
                    refreshLayout.setEnableLoadMore(false);
                }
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
                // Undoes the increment from onLoadMore so the next attempt asks for the same page.
                // If page 3 fails, page drops back to 2 and the next load-more requests 3 again.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        List<WalletBean.DataListBean> list = new ArrayList<>();
        mIncomeFraAdapter = new IncomeFraAdapter(mContext, type, list);
        recyclerView.setAdapter(mIncomeFraAdapter);
    }
}
