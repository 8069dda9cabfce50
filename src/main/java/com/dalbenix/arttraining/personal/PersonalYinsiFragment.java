/*
 * Loads one page at a time of another user's videos and shows them in a two-column grid through
 * PersonalWordAdapter. The request sends otherId and openPrivate "2". Pull-to-refresh and
 * load-more both set `page` and then call initVideoList. That method's callback replaces or
 * extends the list and switches load-more off at the last page. `page`, `totalPage` and
 * `mDataList` are shared by the request, its callback and the item click. A click hands all three
 * to OtherVideoListActivity. initView must build the adapter before the first request, because the
 * callback writes to it.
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

public class PersonalYinsiFragment extends CachableFrg {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvPersonal;
    private PersonalWordAdapter personalWordAdapter;
    private List<VideoListBean.DataListBean> mDataList;
    /**
     * Stays null until the first successful response; after that it holds the server's page count
     * from the latest response.
     */
    private Integer totalPage;
    /**
     * 1-based page number of the request in flight or last loaded; page 1 means "replace the
     * list", any higher page means "append".
     */
    private int page=1;
    private int pageSize =10;
    /**
     * Kept only for construction; initVideoList reads the id back from the arguments rather than
     * from this field.
     */
    private final String otherId;

    /**
     * Delegates with null, so the "otherId" argument is stored as null and every request sends a
     * null otherId.
     */
    public PersonalYinsiFragment() {
        this(null);
    }

    /**
     * otherId is fixed when the fragment is created and kept in the arguments, from which every
     * page request sends it as "otherId", so a re-created fragment has it too.
     */
    public PersonalYinsiFragment(String otherId) {
        this.otherId = otherId;
        Bundle bundle = new Bundle();
        bundle.putString("otherId", otherId);
        setArguments(bundle);
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        rvPersonal = rootView.findViewById(R.id.rv_personal);

        // Refresh goes back to page 1, so the next response replaces the list instead of appending
        // to it, and later pages may be loaded again.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                initVideoList();
            }
        });
        // Load-more moves page forward before the request, so the response is appended as the next
        // page; onError moves it back when that page fails.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                initVideoList();
            }
        });
        // Must run before initVideoList: onSuccess calls personalWordAdapter, which is created
        // here.
        initRecyclerView();
        initVideoList();
    }

    /**
     * Each call sends one POST for the current `page`, with uid, otherId, openPrivate, pageNo and
     * pageSize (10). Its result is routed by the value of `page` at response time.
     */
    private void initVideoList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("otherId",getArguments().getString("otherId"));
        map.put("openPrivate","2");
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_OTHERVIDEO, map, new SpotsCallBack<VideoListBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, VideoListBean videoListBean) {
                totalPage = videoListBean.getTotalPage();
                // On page 1, mDataList is re-pointed at the response list and given to the
                // adapter, so both hold the same list. Later addData calls append into that
                // object, so mDataList always holds every loaded page; the item click relies on
                // this when it serializes it.
                if (page == 1) {
                    mDataList = videoListBean.getDataList();
                    personalWordAdapter.setNewData(mDataList);
                } else {
                    personalWordAdapter.addData(videoListBean.getDataList());
                }
                // With totalPage 3, loading page 3 makes the two equal and turns off load-more; a
                // refresh turns it back on.
                if (videoListBean.getTotalPage() == page) {
                    refreshLayout.setEnableLoadMore(false);
                }
                // Both finish calls run on every response because the same request serves both
                // refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // The floor of 1 keeps page valid: if load-more moved page from 2 to 3 and that
                // request fails, page returns to 2 and the next load-more asks for 3 again.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * The adapter starts with an empty mDataList, so the grid shows nothing until the first page
     * arrives.
     */
    private void initRecyclerView() {
        mDataList = new ArrayList<>();
        // Two columns per row.
        rvPersonal.setLayoutManager(new GridLayoutManager(mContext,2));
        personalWordAdapter = new PersonalWordAdapter(getContext(), mDataList);
        rvPersonal.setAdapter(personalWordAdapter);
        personalWordAdapter.setOnItemClickListener(new PersonalWordAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Gson gson = new Gson();
                Intent intent = new Intent(getActivity(), OtherVideoListActivity.class);
                intent.putExtra("position", position);
                // The click sends the paging state along with the data: position indexes into the
                // JSON of all loaded items, and page is the last page loaded.
                intent.putExtra("page", page);
                intent.putExtra("totalPage", totalPage);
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
