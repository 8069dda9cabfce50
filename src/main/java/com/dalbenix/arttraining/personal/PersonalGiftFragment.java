/*
 * Shows, in a four-column grid, the gifts of the user whose id is stored in the "otherId"
 * argument, paged with pull-to-refresh and load-more. The page counter is shared by both gestures
 * and the request callback: refresh sets it to 1, load-more raises it, and a failed request lowers
 * it again. A successful response either replaces (page 1) or extends the adapter's list, and
 * switches load-more on or off by comparing the page with totalPage.
 */
package com.dalbenix.arttraining.personal;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.fragment.CachableFrg;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.OtherGiftBean;
import com.dalbenix.arttraining.personal.adapter.PersonalGiftAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

/**
 * 他人主页的礼物页面
 */
public class PersonalGiftFragment extends CachableFrg {

    private RecyclerView rvPersonal;
    private SmartRefreshLayout refreshLayout;
    private int page = 1;
    private int pageSize = 10;

    /**
     * The id of the user whose gifts are listed is fixed when the fragment is constructed and kept
     * in the arguments, from which the requests read it, so a re-created fragment has it too.
     */
    private final String otherId;

    private PersonalGiftAdapter personalGiftAdapter;

    /**
     * The framework calls a public no-argument constructor when it re-creates a fragment. This one
     * stores a null id, and the restored arguments then supply the id that the requests read.
     */
    public PersonalGiftFragment() {
        this(null);
    }

    /**
     * The id goes into a Bundle through setArguments here in the constructor, before the fragment
     * can be attached.
     */
    public PersonalGiftFragment(String otherId) {
        this.otherId = otherId;
        Bundle bundle = new Bundle();
        bundle.putString("otherId", otherId);
        setArguments(bundle);
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        rvPersonal = rootView.findViewById(R.id.rv_personal);

        // Refresh does not touch load-more itself; the next successful response turns it on or
        // off.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                initGiftList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                initGiftList();
            }
        });
        // The adapter is built before the first request, because the response callback writes into
        // personalGiftAdapter.
        initRecyclerView();
        initGiftList();
        initGiftDetailList();
    }

    private void initGiftDetailList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getArguments().getString("otherId"));
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_REQUESTGIFTLIST, map, new SpotsCallBack<BaseBean>(getActivity()) {

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {


            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void initGiftList() {
        HashMap<String, Object> map = new HashMap<>();
        // The profile owner's id is sent under the key "uid". It is read from the arguments on
        // each request, not from the field.
        map.put("uid", getArguments().getString("otherId"));
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_REQUESTGIFTLIST, map, new SpotsCallBack<OtherGiftBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, OtherGiftBean otherGiftBean) {
                // Load-more is set on every success. Page 2 of totalPage 3 leaves it on, page 3 of
                // 3 turns it off, and a refresh that returns page 1 of 3 turns it back on.
                if (otherGiftBean.getTotalPage() == page) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }

                // Page 1 replaces the grid's data; any later page is appended after the items
                // already shown.
                if (page == 1) {
                    personalGiftAdapter.setData(otherGiftBean.getDataList());
                } else {
                    personalGiftAdapter.addData(otherGiftBean.getDataList());
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // A failed load-more page is asked for again on the next try. Spinners are closed
                // on failure too.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void initRecyclerView() {
        // Four gifts per row. The adapter starts on an empty list that the first response
        // replaces.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        rvPersonal.setLayoutManager(gridLayoutManager);
        ArrayList<OtherGiftBean.DataListBean> dataList = new ArrayList<>();
        personalGiftAdapter = new PersonalGiftAdapter(getActivity(), dataList);
        rvPersonal.setAdapter(personalGiftAdapter);
    }

    @Override
    protected int rootLayout() {
        return R.layout.fragment_personal_works;
    }
}
