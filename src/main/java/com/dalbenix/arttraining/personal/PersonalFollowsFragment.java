/*
 * Shows, for the user whose id arrives in the "otherId" argument, a paged list of the users they
 * follow, with pull-to-refresh and load-more. A shared page counter drives every request: refresh
 * resets it to 1, load-more raises it, and a failed request steps it back. Each response either
 * replaces the adapter's list (page 1) or extends it. Tapping a row's follow control posts to the
 * follow-user endpoint for that row's user and, on success, removes the row and shows a toast
 * confirming the unfollow.
 */
package com.dalbenix.arttraining.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.ToastUtil;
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
 * 他人主页的关注页面
 */
public class PersonalFollowsFragment extends TitleFragment {

    private RecyclerView rvPersonal;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout llPersonalNoData;
    /**
     * One-based number of the page last requested. After a success it names the page now at the
     * end of the list.
     */
    private int page = 1;
    /**
     * Rows asked for per page; together with page it forms the pageNo/pageSize pair of each list
     * request.
     */
    private int pageSize = 10;
    private String otherId;
    private PersonalFollowAdapter personalFollowAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_personal_fans, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        // Requires arguments holding "otherId": without a Bundle, getArguments() returns null and
        // this line throws. The id is read once and kept in the field for every later list
        // request.
        otherId = getArguments().getString("otherId");

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        rvPersonal = rootView.findViewById(R.id.rv_personal);
        llPersonalNoData = rootView.findViewById(R.id.ll_personal_no_data);

        // A pull-to-refresh goes back to page 1, so the response replaces the list instead of
        // appending to it, and later pages may be loaded again.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                initFollowsList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is advanced before the request, so the request asks for the next
                // page; onError steps it back when that page fails.
                page++;
                initFollowsList();
            }
        });
        // The adapter must exist before the first request, since the response callback writes into
        // personalFollowAdapter.
        initRecyclerView();

        initFollowsList();
    }

    private void initRecyclerView() {
        ArrayList<OtherFollowBean.DataListBean> dataList = new ArrayList<>();
        rvPersonal.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        personalFollowAdapter = new PersonalFollowAdapter(getActivity(), dataList, "0");
        rvPersonal.setAdapter(personalFollowAdapter);

        personalFollowAdapter.setOnFollowItemListener(new PersonalFollowAdapter.onFollowItemListener() {
            @Override
            public void onFollowItem(String otherId, int position) {
                // The otherId here belongs to the tapped row's user, not to the field of the same
                // name that holds the profile owner.
                followUser(otherId, position);
            }
        });

    }

    public void followUser(String otherId, int position) {
        HashMap<String, Object> map = new HashMap<>();
        // userId comes from the base fragment and identifies the current user; otherId is the user
        // the request acts on.
        map.put("uid", userId);
        map.put("otherId", otherId);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_FOLLOWUSER, map, new SpotsCallBack<BaseBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // The backing list must shrink before notifyItemRemoved, so the adapter's count
                // already matches when RecyclerView animates the removal. The rows after it are
                // bound again, since their click listeners hold their positions.
                personalFollowAdapter.getList().remove(position);
                personalFollowAdapter.notifyItemRemoved(position);
                // Example: with 5 rows and position 1 removed, getItemCount() is 4, so the range
                // (1, 3) rebinds rows 1 to 3.
                personalFollowAdapter.notifyItemRangeChanged(position, personalFollowAdapter.getItemCount() - position);
                ToastUtil.show("取消关注成功");
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void initFollowsList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("otherId", otherId);
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_OTHERFOLLOWLIST, map, new SpotsCallBack<OtherFollowBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, OtherFollowBean otherFollowBean) {
                // Load more is turned off once the page just fetched is the last one, e.g. page 3
                // of totalPage 3. A refresh turns it back on.
                if (page == otherFollowBean.getTotalPage()) {
                    refreshLayout.setEnableLoadMore(false);
                }

                // Only page 1 decides the empty state. An empty first page hides the refresh
                // layout with its list and shows the no-data view; an empty later page just
                // appends nothing.
                if (page == 1) {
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

                // Both spinners are finished because the same callback serves refresh, load-more
                // and the first load, and only one of them is running.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Page never drops below 1. For example, a failed load of page 3 returns the
                // counter to 2, so the next load-more asks for page 3 again.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public String getTitleName() {
        return "我的关注";
    }

}
