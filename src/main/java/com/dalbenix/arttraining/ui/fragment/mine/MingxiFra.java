/*
 * Shows a paged list of WalletBean entries fetched from the URL_RECHARGEDETAIL endpoint, with
 * pull-to-refresh and load-more. initView builds the list and hooks both gestures to initDetail,
 * which posts the user id, the current page and the page size. The success callback either
 * replaces or appends the adapter data and toggles the empty-state block. The page field is shared
 * by both gestures and both callbacks: refresh resets it to 1, load-more increments it before the
 * request, and a failed request rolls it back.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.fragment.TitleFragment;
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
import java.util.Map;

import okhttp3.Response;

public class MingxiFra extends TitleFragment {

    private RecyclerView recyclerView;
    private IncomeFraAdapter mIncomeFraAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1-based page number sent as pageNo; when it is 1 the adapter's data is replaced rather than
     * appended.
     */
    private int page = 1;
    private int pageSize = 10;
    private ImageView ivNoData;
    private TextView tvNoData;
    private LinearLayout llNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_mingxi, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        ivNoData = rootView.findViewById(R.id.ivNoData);
        tvNoData = rootView.findViewById(R.id.tvNoData);
        llNoData = rootView.findViewById(R.id.llNoData);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        ArrayList<WalletBean.DataListBean> objects = new ArrayList<>();
        mIncomeFraAdapter = new IncomeFraAdapter(mContext, 3, objects);
        recyclerView.setAdapter(mIncomeFraAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Load-more is re-enabled here because reaching the last page switches it off;
                // without this a refresh would leave the list unable to grow again.
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                initDetail();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Incremented before the request so initDetail asks for the next page; onError
                // undoes it, e.g. a failed load of page 3 puts page back to 2 and the next pull
                // asks for 3 again.
                ++page;
                initDetail();
            }
        });
        // The first load runs with page still at 1.
        initDetail();
    }

    private void initDetail() {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", userId);
        param.put("pageNo", page);
        param.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getContext(), Url.URL_RECHARGEDETAIL, param, new SpotsCallBack<WalletBean>(getContext()) {
            @Override
            public void onSuccess(Response response, WalletBean walletBean) {
                // Both indicators are finished whichever gesture started the request, since the
                // callback does not know which one it was.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // When the server reports the current page as the last, e.g. totalPage 2 after
                // page 2 loads, load-more stays off until the next refresh.
                if (walletBean.getTotalPage() == page) {
                    refreshLayout.setEnableLoadMore(false);
                }
                // A null list ends the callback early, leaving the adapter and the empty-state
                // block as they were.
                if (null == walletBean.getDataList()) {
                    return;
                }

                if (page == 1) {
                    mIncomeFraAdapter.setData(walletBean.getDataList());
                } else {
                    mIncomeFraAdapter.addData(walletBean.getDataList());
                }
                // Visibility follows the size of the batch just received, not the adapter's
                // running total.
                if (walletBean.getDataList().size() != 0) {
                    llNoData.setVisibility(View.GONE);
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Page 1 is never decremented, so page stays at least 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public String getTitleName() {
        return "充值明细";
    }

}
