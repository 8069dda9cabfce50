package com.dalbenix.arttraining.personal;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.dalbenix.arttraining.entry.OtherLikeBean;
import com.dalbenix.arttraining.personal.adapter.PersonalLikeAdapter;
import com.dalbenix.arttraining.ui.activity.OtherVideoDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

/**
 * 他人主页的喜欢信息页面
 */
public class PersonalLikeFragment extends CachableFrg {

    private RecyclerView rvPersonal;
    private SmartRefreshLayout refreshLayout;
    private int page = 1;
    private int pageSize = 10;
    private PersonalLikeAdapter personalLikeAdapter;
    /**
     * The id of the user whose liked videos are listed. It is fixed at construction and kept in
     * the arguments, from which the request and the detail screen read it, so a re-created
     * fragment has it too.
     */
    private final String otherId;

    public PersonalLikeFragment() {
        this(null);
    }

    public PersonalLikeFragment(String otherId) {
        this.otherId = otherId;
        Bundle bundle = new Bundle();
        bundle.putString("otherId", otherId);
        setArguments(bundle);
    }

    @Override
    protected void initView() {

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        rvPersonal = rootView.findViewById(R.id.rv_personal);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts from page 1, so the response replaces the grid, and later
                // pages may be loaded again.
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                initLikeList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, so the next page is fetched; a
                // failed page is stepped back in onError.
                page++;
                initLikeList();
            }
        });

        // The adapter must exist before the first request, because the callback fills it.
        initRecyclerView();

        initLikeList();
    }

    private void initLikeList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("otherId", getArguments().getString("otherId"));
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_OTHERLIKELIST, map, new SpotsCallBack<OtherLikeBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, OtherLikeBean otherLikeBean) {

                // Load more stops when the fetched page equals totalPage, e.g. page 2 of 2. A
                // refresh turns it back on.
                if (otherLikeBean.getTotalPage() == page) {
                    refreshLayout.setEnableLoadMore(false);
                }

                // The first page replaces the items and later pages are appended.
                if (page == 1) {
                    personalLikeAdapter.setData(otherLikeBean.getDataList());
                } else {
                    personalLikeAdapter.addData(otherLikeBean.getDataList());
                }

                // Both are finished because the callback does not know which gesture triggered it.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Spinners also stop when the request fails.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void initRecyclerView() {
        ArrayList<OtherLikeBean.DataListBean> dataList = new ArrayList<>();
        // Liked videos are shown two per row.
        rvPersonal.setLayoutManager(new GridLayoutManager(mContext, 2));
        personalLikeAdapter = new PersonalLikeAdapter(getContext(), dataList);
        rvPersonal.setAdapter(personalLikeAdapter);

        personalLikeAdapter.setOnItemClickListener(new PersonalLikeAdapter.onItemClickListener() {
            @Override
            public void onItemClick(String videoId) {
                // Opens the video detail with the tapped video's id and the viewed user's id.
                Intent intent = new Intent(getActivity(), OtherVideoDetailActivity.class);
                intent.putExtra("videoId", videoId);
                intent.putExtra("otherId",getArguments().getString("otherId"));
                ActivitySwitcher.start(getActivity(), intent);
            }
        });
    }

    @Override
    protected int rootLayout() {
        return R.layout.fragment_personal_works;
    }

}
