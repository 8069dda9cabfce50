/*
 * Shows another user's course list, 10 rows per page, with pull-to-refresh and load-more. initView
 * finds the views, wires the two listeners, builds the adapter and requests page 1. Every request
 * goes through loadList. Its callback either replaces the rows (page 1) or appends them, then ends
 * both refresh indicators. The page field is shared by the listeners and the callback, and tapping
 * a course opens VideoDetailActivity with its id.
 */
package com.dalbenix.arttraining.personal;

import android.content.Intent;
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
import com.dalbenix.arttraining.entry.ClassListBean;
import com.dalbenix.arttraining.ui.activity.VideoDetailActivity;
import com.dalbenix.arttraining.ui.adapter.CurriculumAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

/**
 * 他人主页--课程
 */
public class PersonalClassFragment extends CachableFrg {

    /**
     * Supplied through the constructor and kept in the arguments, from which every list request
     * reads it, so a fragment the system re-creates sends the same otherId.
     */
    private final String otherId;
    private RecyclerView rvPersonal;
    private CurriculumAdapter curriculumAdapter;

    private SmartRefreshLayout refreshLayout;
    /**
     * Pages are 1-based. Refresh resets to 1, and load-more increments before requesting; a failed
     * load-more steps it back.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Passes a null otherId on to the constructor below, which writes it into a new arguments
     * bundle.
     */
    public PersonalClassFragment() {
        this(null);
    }

    public PersonalClassFragment(String otherId) {
        this.otherId = otherId;
        Bundle bundle = new Bundle();
        bundle.putString("otherId", otherId);
        setArguments(bundle);
    }


    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        rvPersonal = rootView.findViewById(R.id.rv_personal);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh starts again at page 1 and turns load-more back on, since onSuccess may
                // have turned it off at the last page.
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                loadList();
            }
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advanced before the request, so onSuccess compares against the page that was
                // asked for. onError steps it back, so a retry asks for the same page.
                page++;
                loadList();
            }
        });
        // The adapter must exist before loadList runs, because its callback writes to
        // curriculumAdapter.
        initRecyclerView();
        loadList();
    }


    /**
     * 课程列表
     */
    private void loadList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("otherId", getArguments().getString("otherId"));
        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_OTHERCLASSLIST, params, new SpotsCallBack<ClassListBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, ClassListBean classListBean) {
                // Reaching the last page turns load-more off: with totalPage 3, the response for
                // page 3 disables it. A totalPage of 0 never equals page, so load-more then stays
                // on.
                if (classListBean.getTotalPage() == page) {
                    refreshLayout.setEnableLoadMore(false);
                }
                // Page 1 replaces the adapter's rows, so a refresh drops old ones; later pages are
                // appended.
                if (page == 1) {
                    curriculumAdapter.setData(classListBean.getDataList());
                } else {
                    curriculumAdapter.addData(classListBean.getDataList());
                }
                // Both are ended because the same callback serves refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Page 1 stays at 1 on failure; a failed load-more from page 2 to page 3 sets page
                // back to 2.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected int rootLayout() {
        return R.layout.fragment_personal_works;
    }

    private void initRecyclerView() {
        rvPersonal.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        final ArrayList<ClassListBean.DataListBean> list = new ArrayList<>();
        // Starts with an empty list that loadList fills; the item listener passes the tapped
        // course id to VideoDetailActivity.
        curriculumAdapter = new CurriculumAdapter(getActivity(), list, 2);
        rvPersonal.setAdapter(curriculumAdapter);
        curriculumAdapter.setOnItemClickListener(new CurriculumAdapter.onItemClickListener() {
            @Override
            public void onItemClick(String id, ClassListBean.DataListBean dataListBean) {
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                intent.putExtra("id", id);
                ActivitySwitcher.start(getActivity(), intent);
            }
        });

    }
}
