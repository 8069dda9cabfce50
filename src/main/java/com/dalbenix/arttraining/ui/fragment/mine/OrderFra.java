package com.dalbenix.arttraining.ui.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.dalbenix.arttraining.entry.ClassListBean;
import com.dalbenix.arttraining.ui.adapter.MineOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Order list fetched in pages of pageSize, with pull-to-refresh reloading from page 1 and
 * load-more appending the next page.
 */
public class OrderFra extends TitleFragment {

    private RecyclerView rvMyOrder;
    private MineOrderAdapter mineOrderAdapter;
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_order,container,false);
        initView();
        return rootView;
    }

    private void initView() {

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        rvMyOrder = rootView.findViewById(R.id.rv_my_order);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 is the only value that makes onSuccess replace the adapter data instead
                // of appending.
                page = 1;
                // a fresh first page may have further pages again
                refreshLayout.setEnableLoadMore(true);
                loadOrderList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page advances before the request, so onSuccess reads the page just
                // requested.
                page++;
                loadOrderList();
            }
        });

        initRecyclerView();
        loadOrderList();
    }

    private void initRecyclerView() {

        rvMyOrder.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        List<ClassListBean.DataListBean> list = new ArrayList<>();
        mineOrderAdapter = new MineOrderAdapter(getContext(),list);

        rvMyOrder.setAdapter(mineOrderAdapter);

        mineOrderAdapter.setOnOrderDetailClickListener(new MineOrderAdapter.onOrderDetailClickListener() {
            @Override
            public void onOrderDetail(String id) {
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                ActivitySwitcher.startFragment(getActivity(), OrderDetailFra.class,bundle);
            }
        });

    }

    private void loadOrderList() {

        Map<String, Object> map = new HashMap<>();
        // The server pages from pageNo 1; with pageSize 10, pageNo 3 asks for orders 21 to 30.
        map.put("uid", userId);
        map.put("pageNo",page);
        map.put("pageSize",pageSize);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_MYORDERLIST, map, new SpotsCallBack<ClassListBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, ClassListBean classListBean) {

                // The first page replaces any previous rows; every later page is appended after
                // them.
                if (page == 1){
                    mineOrderAdapter.setData(classListBean.getDataList());
                }else {
                    mineOrderAdapter.addData(classListBean.getDataList());
                }

                // Load-more stops only when totalPage equals the current page exactly. For
                // example, totalPage 3 disables it after page 3 arrives. Only a refresh turns it
                // back on.
                if (classListBean.getTotalPage() == page){
                    refreshLayout.setEnableLoadMore(false);
                }

                // Both indicators are finished because the same callback serves refresh and
                // load-more, whichever one started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

                // On error both indicators are still finished, so neither spinner keeps running,
                // and a failed next page is asked for again on the next load-more.
                if (page > 1){
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public String getTitleName() {
        return "我的订单";
    }
}
