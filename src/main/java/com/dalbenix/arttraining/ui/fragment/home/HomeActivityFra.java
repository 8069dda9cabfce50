/*
 * Shows a pull-to-refresh, paged list of activity cards, ten per request, from the activity-list
 * URL. A refresh or a sign-up event resets page to 1 and replaces the adapter's rows, while
 * load-more increments page and appends. The response's totalPage decides whether load-more stays
 * enabled. Item clicks open ActionDetailFragment with the card's id and state.
 */
package com.dalbenix.arttraining.ui.fragment.home;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.fragment.CachableFrg;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.ActivityBean;
import com.dalbenix.arttraining.event.ActivityEvent;
import com.dalbenix.arttraining.ui.adapter.HomeActivityAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 活动 fragment
 */
public class HomeActivityFra extends CachableFrg {
    /**
     * A 1-based page number sent as pageNo; it changes only in the refresh, load-more and event
     * handlers, each time just before loadList.
     */
    private int page = 1;
    /**
     * Sent as pageSize on every request; it never changes.
     */
    private int pageSize = 10;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvHomeActivity;
    private HomeActivityAdapter mAdapter;

    @Override
    protected int rootLayout() {
        return R.layout.fragment_home_activity;
    }

    @Override
    protected void initView() {
        // Paired with unregister in onDestroy; a sign-up or an entered video changes the cards.
        EventBus.getDefault().register(this);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        rvHomeActivity = rootView.findViewById(R.id.rv_home_activity);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The increment happens before loadList reads page, so the request asks for the
                // next page, for example page 2 after the first load.
                page += 1;
                loadList();
            }
        });

        rvHomeActivity.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new HomeActivityAdapter(getContext(), new ArrayList<ActivityBean.DataListBean>());
        rvHomeActivity.setAdapter(mAdapter);
        mAdapter.setOnActivityItemClickListener(new HomeActivityAdapter.onActivityItemClickListener() {
            @Override
            public void onActivityItemClick(String id, String state) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                // The state string travels under the key "baoming", together with the card id.
                bundle.putString("baoming", state);
                ActivitySwitcher.startFragment(getActivity(), ActionDetailFragment.class, bundle);
            }
        });
        // The first load runs once the views and listeners exist, with page at its initial value
        // of 1.
        loadList();
    }

    private void loadList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("pageNo", page);
        params.put("pageSize", pageSize);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_ACTIVITYLIST, params, new SpotsCallBack<ActivityBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, ActivityBean activityBean) {
                // Load-more stays on only while pages remain. With totalPage 3 it is enabled after
                // pages 1 and 2 and disabled after page 3; a totalPage of 0 also disables it.
                refreshLayout.setEnableLoadMore(page < activityBean.getTotalPage());
                // Page 1 replaces the rows, so a refresh or event drops cards from the old list;
                // later pages append.
                if (page == 1) {
                    mAdapter.setData(activityBean.getDataList());
                } else {
                    mAdapter.addData(activityBean.getDataList());
                }
                // Both finish calls run because either a refresh or a load-more may be the one in
                // progress.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // A failure ends the refresh or load-more the same way a success does, without
                // touching the rows or the load-more switch.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivityEvent event) {
        page = 1;
        loadList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
