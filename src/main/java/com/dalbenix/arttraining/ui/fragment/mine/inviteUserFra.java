/*
 * Lists the users tied to the current account one page at a time, with count labels above the
 * list. initView wires the refresh layout: pull-to-refresh resets the shared page to 1, and
 * load-more moves it forward. Both then call initList, whose callback replaces or appends rows and
 * updates the two labels from the server's total.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalbenix.arttraining.entry.InvateUserBean;
import com.dalbenix.arttraining.ui.adapter.InviteUserAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class inviteUserFra extends TitleFragment {
    private SmartRefreshLayout refreshLayout;
    private TextView tvInviteUserCount, tvInviteUserRecord;
    private RecyclerView rvInviteUser;
    /**
     * 1-based page shared by the two listeners and initList's callbacks.
     */
    private int page = 1;
    private int pageSize = 10;
    private InviteUserAdapter inviteUserAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invite_user, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        tvInviteUserCount = rootView.findViewById(R.id.tv_invite_user_count);
        tvInviteUserRecord = rootView.findViewById(R.id.tv_invite_user_record);
        rvInviteUser = rootView.findViewById(R.id.rv_invite_user);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Unlike WithDrawActivity's refresh, this does not re-enable load-more, because
                // nothing in this class turns it off.
                page = 1;
                initList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                initList();
            }
        });
        // The adapter is created before the first request, so the callback has a list to fill.
        initRecyclerView();
        initList();
    }

    /**
     * Posts uid, page and pageSize to URL_INVATEUSER. A null list returns after the spinners stop
     * but before the labels change. The labels change only when getTotalCount is not null. Page 1
     * replaces the rows, and later pages append.
     */
    private void initList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_INVATEUSER, map, new SpotsCallBack<InvateUserBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, InvateUserBean invateUserBean) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (invateUserBean.getDataList() == null) {
                    return;
                }
                if (invateUserBean.getTotalCount() != null) {
                    tvInviteUserCount.setText(invateUserBean.getTotalCount() + "个推广用户");
                    tvInviteUserRecord.setText("共" + invateUserBean.getTotalCount() + "条记录");
                }
                if (page == 1) {
                    inviteUserAdapter.setData(invateUserBean.getDataList());

                } else {
                    inviteUserAdapter.addData(invateUserBean.getDataList());
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // This rolls back a failed load-more. If page 4 fails, page returns to 3, so the
                // next attempt requests 4 again; page 1 stays as it is.
                if (page > 1) {
                    page--;
                }
            }
        });

    }

    private void initRecyclerView() {
        rvInviteUser.setLayoutManager(
                new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        List<InvateUserBean.DataListBean> dataList = new ArrayList<>();
        inviteUserAdapter = new InviteUserAdapter(getContext(), dataList);
        rvInviteUser.setAdapter(inviteUserAdapter);
    }

    //邀请用户
    @Override
    public String getTitleName() {
        return "邀请数据";
    }
}
