/*
 * Shows a paged list of system messages, fetched by a JSON POST that sends the user id, page
 * number and page size. Pull-to-refresh resets to page 1 and replaces the adapter's data, while
 * load-more moves to the next page and appends to it. The page field is shared by both listeners
 * and the response callback. The callback reads the page value when the response arrives, and a
 * failed request rolls the page back so the same page is fetched again next time.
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
import com.dalbenix.arttraining.entry.SystemMsgBean;
import com.dalbenix.arttraining.ui.adapter.SystemMsgAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

public class SystemMsgListFra extends CachableFrg {
    /**
     * The page is 1-based and is sent as pageNo.
     */
    private int page = 1;
    private int pageSize = 10;
    private SmartRefreshLayout refresh_layout;
    private RecyclerView rvSystemMsg;
    private SystemMsgAdapter mSystemMsgAdapter;

    @Override
    protected int rootLayout() {
        return R.layout.fragment_system_msg_list;
    }

    @Override
    protected void initView() {
        refresh_layout = rootView.findViewById(R.id.refresh_layout);
        rvSystemMsg = rootView.findViewById(R.id.rv_system_msg);

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // Load-more may have been turned off after the last page was reached, so a refresh
                // turns it back on.
                refresh_layout.setEnableLoadMore(true);
                initMsgList();
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request is sent, and onError lowers it again if
                // the request fails.
                page += 1;
                initMsgList();
            }
        });
        initRecyclerView();
        // initRecyclerView must run before the first request, because the response callback uses
        // mSystemMsgAdapter.
        initMsgList();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvSystemMsg.setLayoutManager(layoutManager);
        // The list starts empty and is filled when the first response arrives.
        ArrayList<SystemMsgBean.DataBean> list = new ArrayList<>();
        mSystemMsgAdapter = new SystemMsgAdapter(getContext(), list);
        rvSystemMsg.setAdapter(mSystemMsgAdapter);

    }

    public void initMsgList() {
        HashMap<String, Object> params = new HashMap<>();
        // userId is inherited from CachableFrg.
        params.put("uid", userId);
        params.put("pageNo", page);
        params.put("pageSize", pageSize);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_SYSTEMMSG, params, new SpotsCallBack<SystemMsgBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, SystemMsgBean systemMsgBean) {
                // For example, with totalPage 3, load-more is disabled once page 3 has been
                // received.
                if (systemMsgBean.getTotalPage() == page) {
                    refresh_layout.setEnableLoadMore(false);
                }
                // Page 1 replaces the current rows, whether on the first load or on a refresh, and
                // any later page is added after them.
                if (page == 1) {
                    mSystemMsgAdapter.setData(systemMsgBean.getDataList());
                } else {
                    mSystemMsgAdapter.addData(systemMsgBean.getDataList());
                }
                // Both finish calls are made so that whichever indicator started this request
                // stops spinning.
                refresh_layout.finishRefresh();
                refresh_layout.finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                refresh_layout.finishRefresh();
                refresh_layout.finishLoadMore();
                // Undoing the increment makes the next load-more retry the same page, and page
                // never drops below 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

}
