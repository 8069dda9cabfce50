/*
 * Lists another user's fans, 10 rows per page, with pull-to-refresh and load-more. onCreateView
 * inflates the layout and runs initView. initView reads otherId from the arguments, shows the
 * no-data view, wires the listeners, builds the adapter and requests page 1 through initFansList.
 * That request's callback updates load-more, switches between the list and the no-data view on
 * page 1, and replaces or appends the adapter rows. The page field is shared by the listeners and
 * the callback.
 */
package com.dalbenix.arttraining.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.dalbenix.arttraining.entry.OtherFollowBean;
import com.dalbenix.arttraining.personal.adapter.PersonalFollowAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

/**
 * 他人主页--粉丝
 */
public class PersonalFansFragment extends TitleFragment {
    private PersonalFollowAdapter personalFollowAdapter;
    private RecyclerView rvPersonal;
    private SmartRefreshLayout refreshLayout;
    private int pageSize = 10;
    private int page = 1;
    private String otherId;
    private LinearLayout llPersonalNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_personal_fans, container,false);
        initView();
        return rootView;
    }
    private void initView() {
        otherId = getArguments().getString("otherId");
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        rvPersonal = rootView.findViewById(R.id.rv_personal);
        llPersonalNoData = rootView.findViewById(R.id.ll_personal_no_data);
        // The list stays hidden until a first page arrives with rows, so a failed first request
        // leaves the no-data view showing.
        refreshLayout.setVisibility(View.GONE);
        llPersonalNoData.setVisibility(View.VISIBLE);
        // A refresh goes back to page 1, with later pages loadable again; load-more asks for the
        // next page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                initFansList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                initFansList();
            }
        });
        // The adapter is built before the first request, because the callback writes to
        // personalFollowAdapter.
        initRecyclerView();
        initFansList();
    }
    /**
     * 粉丝列表
     */
    private void initFansList() {
        // Requests the current page, pageSize 10 rows.
        HashMap<String, Object> params = new HashMap<>();
        params.put("otherId", otherId);
        params.put("pageNo",page);
        params.put("pageSize",pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_OTHERFANSLIST, params, new SpotsCallBack<OtherFollowBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, OtherFollowBean otherFollowBean) {
                // Same last-page rule as elsewhere: with totalPage 2, the response for page 2
                // turns load-more off until the next refresh.
                if (page == otherFollowBean.getTotalPage()) {
                    refreshLayout.setEnableLoadMore(false);
                }
                if (page == 1) {
                    // An empty first page shows the no-data view in place of the list. An empty
                    // later page just appends nothing and keeps the list visible.
                    if (otherFollowBean.getDataList().size() == 0) {
                        refreshLayout.setVisibility(View.GONE);
                        llPersonalNoData.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        llPersonalNoData.setVisibility(View.GONE);
                    }
                    personalFollowAdapter.setData(otherFollowBean.getDataList());
                } else {
                    personalFollowAdapter.addData(otherFollowBean.getDataList());
                }
                // Both are ended because this one callback serves refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Steps back after a failed load-more so the next one asks for the same page
                // again; page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });

    }

    private void initRecyclerView() {
        final ArrayList<OtherFollowBean.DataListBean> list = new ArrayList<>();
        rvPersonal.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Starts empty; initFansList fills it.
        personalFollowAdapter =new PersonalFollowAdapter(getActivity(), list,"1");
        rvPersonal.setAdapter(personalFollowAdapter);
    }

    @Override
    public String getTitleName() {
        return "我的粉丝";
    }
}
