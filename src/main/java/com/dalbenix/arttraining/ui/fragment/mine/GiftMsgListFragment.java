/*
 * Shows a pull-to-refresh list of messages from Url.URL_VIDEOMSGLIST, ten per page, through
 * GiftMsgListAdapter. The refresh gesture resets the shared page counter to 1 and load-more
 * increments it, and both then call initMsgList. Its callback replaces the list for page 1,
 * appends for later pages, and then ends both loading indicators.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.fragment.CachableFrg;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.VideoMsgBean;
import com.dalbenix.arttraining.ui.adapter.GiftMsgListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class GiftMsgListFragment extends CachableFrg {
    private RecyclerView rvSystemMsg;
    private GiftMsgListAdapter mGiftMsgListAdapter;
    private SmartRefreshLayout refresh_layout;
    /**
     * Set to 1 by refresh and incremented by load-more. It is read inside the async callback to
     * choose between replacing and appending.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected int rootLayout() {
        return R.layout.fragment_system_msg_list;
    }

    @Override
    protected void initView() {
        refresh_layout = rootView.findViewById(R.id.refresh_layout);
        rvSystemMsg = rootView.findViewById(R.id.rv_system_msg);
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from the first page, so its reply replaces the whole
                // list.
                page = 1;
                initMsgList();
            }
        });

        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                initMsgList();
            }
        });
        // The adapter is created before the first request because the success callback writes into
        // it.
        initRecyclerView();
        initMsgList();
    }

    private void initRecyclerView() {
        rvSystemMsg.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        List<VideoMsgBean.DataListBean> list = new ArrayList<>();
        mGiftMsgListAdapter = new GiftMsgListAdapter(getContext(), list);
        rvSystemMsg.setAdapter(mGiftMsgListAdapter);
    }

    public void initMsgList() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_VIDEOMSGLIST, map, new SpotsCallBack<VideoMsgBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, VideoMsgBean videoMsgBean) {
                // Page 1 comes from the first load or a refresh, so its rows replace the shown
                // ones. Later pages are appended below.
                if (page == 1) {
                    mGiftMsgListAdapter.setData(videoMsgBean.getDataList());
                } else {
                    mGiftMsgListAdapter.addData(videoMsgBean.getDataList());
                }
                refresh_layout.finishRefresh();
                refresh_layout.finishLoadMore();

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Both indicators are ended on failure as well, so neither the refresh spinner nor
                // the load-more footer keeps spinning.
                refresh_layout.finishRefresh();
                refresh_layout.finishLoadMore();
            }
        });
    }

}
