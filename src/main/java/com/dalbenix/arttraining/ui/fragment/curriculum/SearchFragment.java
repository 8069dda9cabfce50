/*
 * Runs a paged keyword search over the class list and shows the results in a vertical list;
 * tapping a result records it in local history and opens the video detail screen. The search
 * button, pull-to-refresh and load-more each read the keyword from the edit text, set page, then
 * call initList, whose callback replaces or appends adapter data and turns load-more off after the
 * last page. The page field is shared between these triggers and the callback, and onError steps
 * it back. The adapter must exist before any request, so initRecyclerView runs before the
 * listeners are set.
 */
package com.dalbenix.arttraining.ui.fragment.curriculum;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.ClassHistoryBean;
import com.dalbenix.arttraining.entry.ClassListBean;
import com.dalbenix.arttraining.entry.DaoSession;
import com.dalbenix.arttraining.ui.MainActivity;
import com.dalbenix.arttraining.ui.activity.VideoDetailActivity;
import com.dalbenix.arttraining.ui.adapter.CurriculumAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class SearchFragment extends TitleFragment {

    private LinearLayout llClassSearch;
    private EditText etClassSearch;
    private TextView tvSearch;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvSearchList;
    /**
     * 1-based page number: reset to 1 by search and refresh, raised by load-more before the
     * request, and lowered again if that request fails.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Read again from the edit text on every trigger, including load-more, so each request uses
     * whatever text is in the field at that moment.
     */
    private String keyword;
    private CurriculumAdapter curriculumAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        initView();

        return rootView;
    }

    private void initView() {
        llClassSearch = rootView.findViewById(R.id.ll_class_search);
        etClassSearch = rootView.findViewById(R.id.et_class_search);
        tvSearch = rootView.findViewById(R.id.tv_search);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        rvSearchList = rootView.findViewById(R.id.rv_search_list);

        // The list callbacks write into curriculumAdapter, so the adapter is built here before any
        // listener can start a request.
        initRecyclerView();

        // Tapping anywhere on the search bar container moves focus to the edit text, not only a
        // tap on the field itself.
        llClassSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etClassSearch.requestFocus();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                keyword = etClassSearch.getText().toString();
                page = 1;
                // Turns load-more back on in case an earlier last-page response turned it off.
                refreshLayout.setEnableLoadMore(true);
                initList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                keyword = etClassSearch.getText().toString();
                // The page is advanced before the request is sent; onError in initList undoes this
                // if the request fails.
                page = page + 1;
                initList();
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = etClassSearch.getText().toString();
                // a new search starts from the first page, which may have further pages again
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                initList();
            }
        });
    }

    /**
     * Sends the current page, pageSize and keyword as a JSON POST; where the results go is decided
     * by the value of page when the response arrives.
     */
    private void initList(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        params.put("keyWord", keyword);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_CLASSLIST, params, new SpotsCallBack<ClassListBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, ClassListBean classListBean) {
                // Page 1 replaces the shown results and later pages append; for example, with
                // pageSize 10 a page-3 response is added after the 20 items already shown.
                if (page == 1) {
                    curriculumAdapter.setData(classListBean.getDataList());
                } else {
                    curriculumAdapter.addData(classListBean.getDataList());
                }
                // Load-more stops when the page just fetched equals the server's total page count,
                // or when it came back empty; with totalPage 3, fetching page 3 turns it off.
                if (classListBean.getTotalPage() == page || classListBean.getDataList().size() == 0) {
                    refreshLayout.setEnableLoadMore(false);
                }
                // Both finish calls run on every response because the same callback serves
                // refresh, load-more and the search button.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // On failure, any loading indicator is stopped and the list is left as it was; a
                // failed next page is asked for again on the next load-more.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void initRecyclerView() {
        rvSearchList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        // The list starts empty, and initView sends no request, so nothing shows until a search or
        // a refresh.
        ArrayList<ClassListBean.DataListBean> list = new ArrayList<>();

        curriculumAdapter = new CurriculumAdapter(getActivity(), list, 2);
        rvSearchList.setAdapter(curriculumAdapter);

        curriculumAdapter.setOnItemClickListener(new CurriculumAdapter.onItemClickListener() {
            @Override
            public void onItemClick(String id, ClassListBean.DataListBean dataListBean) {
                // The history row is written before the detail screen starts, and only the id goes
                // to VideoDetailActivity as the "id" extra.
                initHistory(id, dataListBean);
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                intent.putExtra("id", id);
                ActivitySwitcher.start(getActivity(), intent);
            }
        });
    }

    /**
     * Loads every stored history row, deletes the first one with the same class id, then inserts a
     * new row built from the clicked item, so a class viewed again ends up with a single fresh
     * row.
     */
    private void initHistory(String id, ClassListBean.DataListBean dataListBean) {
        DaoSession daoSession = MainActivity.getDaoSession();

        List<ClassHistoryBean> list = daoSession.queryBuilder(ClassHistoryBean.class).list();
        if (list.size() > 0){
            for (ClassHistoryBean h : list) {
                // Rows with a null class id are skipped instead of compared.
                if (h.getClassId() != null && h.getClassId().equals(id)) {
                    daoSession.delete(h);
                    break;
                }
            }
        }

        // The new row copies the clicked item's display fields: title, id, content, thumbnail and
        // its counters and flags.
        ClassHistoryBean classHistoryBean = new ClassHistoryBean();
        classHistoryBean.setTitle(dataListBean.getTitle());
        classHistoryBean.setClassId(dataListBean.getId());
        classHistoryBean.setContent(dataListBean.getContent());
        classHistoryBean.setImg(dataListBean.getThumbnail());
        classHistoryBean.setFollowNum(dataListBean.getGuanzhu());
        classHistoryBean.setLink(dataListBean.getZhangjie());
        classHistoryBean.setPlayNum(dataListBean.getBofang());
        classHistoryBean.setIsFree(dataListBean.getIfMianfei());

        daoSession.insert(classHistoryBean);
    }


    @Override
    public String getTitleName() {
        return "搜索视频";
    }
}
