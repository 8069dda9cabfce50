/*
 * Shows, in a two-column grid, the videos of the user whose id is in the "otherId" argument, paged
 * with pull-to-refresh and load-more. Each request sends the current user's id, the owner's id and
 * the shared page counter. A success records totalPage, replaces or extends the list and may stop
 * load-more, while a failure steps the counter back. Tapping a video opens a video list screen and
 * passes it the tapped position, page, totalPage and the loaded list as JSON.
 */
package com.dalbenix.arttraining.personal;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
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
import com.dalbenix.arttraining.entry.VideoListBean;
import com.dalbenix.arttraining.personal.adapter.PersonalWordAdapter;
import com.dalbenix.arttraining.ui.activity.OtherVideoListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

/**
 * 他人主页的作品页面
 */
public class PersonalWorksFragment extends CachableFrg {

    private RecyclerView rvPersonal;
    private SmartRefreshLayout refreshLayout;
    private int page = 1;
    private int pageSize = 10;
    private PersonalWordAdapter personalWordAdapter;
    /**
     * Holds totalPage from the latest successful response. It stays null until one arrives and is
     * forwarded on a tap unchanged.
     */
    private Integer totalPage;
    /**
     * The list given to the adapter: first an empty list from initRecyclerView, then the page 1
     * response list. The tap handler serializes this field.
     */
    private List<VideoListBean.DataListBean> mDataList;
    /**
     * Kept in the arguments too, from which the requests read it, so a re-created fragment has it.
     */
    private final String otherId;

    public PersonalWorksFragment() {
        this(null);
    }

    public PersonalWorksFragment(String otherId) {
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
                // A refresh restarts from page 1, which reassigns mDataList to the new response,
                // and later pages may be loaded again.
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                initVideoList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, so the next page is fetched; a
                // failed page is stepped back in onError.
                page++;
                initVideoList();
            }
        });
        initRecyclerView();
        initVideoList();
    }

    private void initVideoList() {
        HashMap<String, Object> map = new HashMap<>();
        // userId, from the base fragment, is the viewer; otherId, from the arguments, is the owner
        // of the videos.
        map.put("uid", userId);
        map.put("otherId", getArguments().getString("otherId"));
        map.put("openPrivate","1");
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_OTHERVIDEO, map, new SpotsCallBack<VideoListBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, VideoListBean videoListBean) {
                // Recorded before the branches, so a tap after any successful page sees the newest
                // count.
                totalPage = videoListBean.getTotalPage();
                if (page == 1) {
                    // Page 1 assigns mDataList. Until then it is the adapter's first list.
                    mDataList = videoListBean.getDataList();
                    personalWordAdapter.setNewData(mDataList);
                } else {
                    // The adapter holds mDataList itself, so appending there extends both.
                    personalWordAdapter.addData(videoListBean.getDataList());
                }

                // Only turns load-more off, e.g. on page 4 of totalPage 4; the refresh listener
                // turns it on again.
                if (videoListBean.getTotalPage() == page) {
                    refreshLayout.setEnableLoadMore(false);
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // A failed page 1 keeps page at 1; a failed page 3 returns it to 2.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void initRecyclerView() {
        // The adapter must exist before initVideoList runs, since its callback uses
        // personalWordAdapter.
        mDataList = new ArrayList<>();
        rvPersonal.setLayoutManager(new GridLayoutManager(mContext, 2));
        personalWordAdapter = new PersonalWordAdapter(getContext(), mDataList);
        rvPersonal.setAdapter(personalWordAdapter);

        personalWordAdapter.setOnItemClickListener(new PersonalWordAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Gson gson = new Gson();
                Intent intent = new Intent(getActivity(), OtherVideoListActivity.class);
                intent.putExtra("position", position);
                // This is the counter at tap time. After pages 1 and 2 have loaded it is 2, but
                // during a load-more it is already the page being fetched.
                intent.putExtra("page", page);
                intent.putExtra("totalPage", totalPage);
                //列表转成JSON字符串传递过去
                intent.putExtra("list", gson.toJson(mDataList));
                ActivitySwitcher.start(getActivity(), intent);
            }
        });

    }

    @Override
    protected int rootLayout() {
        return R.layout.fragment_personal_works;
    }
}
