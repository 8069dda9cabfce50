/*
 * Shows the current user's messages as a vertical list, fetched from the server ten items at a
 * time. onCreateView inflates the layout and initView binds the views. An empty adapter is then
 * attached and the first page is requested at once. Each response either replaces the adapter's
 * list (page 1) or appends to it, and turns load-more off once the reported total page count
 * equals the page just loaded. Both refresh and load-more indicators are stopped after every
 * response, success or error.
 */
package com.dalbenix.arttraining.ui.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.dalbenix.arttraining.entry.VideoMsgBean;
import com.dalbenix.arttraining.ui.adapter.MessageRvAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

/*
消息fragment
 */
public class MessageFra extends TitleFragment {
    /**
     * Message list screen. page starts at 1. Pull-to-refresh sets it back to 1 and load-more
     * raises it by one (a failed page steps it back), and both then call initMsgList.
     */
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvMessage;
    private MessageRvAdapter messageRvAdapter;
    private int page = 1;
    /**
     * Items asked for per request, sent as pageSize, so changing it changes how many rows each
     * load-more adds.
     */
    private int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        rvMessage = rootView.findViewById(R.id.rv_message);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter starts with an empty list; rows appear only after the first response calls
        // setList.
        ArrayList<VideoMsgBean.DataListBean> list = new ArrayList<>();
        rvMessage.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        messageRvAdapter = new MessageRvAdapter(getContext(), list);
        rvMessage.setAdapter(messageRvAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // Re-enabled here because reaching the last page switched load-more off; without
                // this the list could never page past a refresh.
                refreshLayout.setEnableLoadMore(true);
                initMsgList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                initMsgList();
            }
        });

        initMsgList();
    }

    private void initMsgList() {
        HashMap<String, Object> map = new HashMap<>();
        // The base fragment's userId selects whose messages come back; pageNo is 1-based.
        map.put("uid", userId);
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_VIDEOMSGLIST, map,
                new SpotsCallBack<VideoMsgBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response response, VideoMsgBean videoMsgBean) {
                        // Exact equality: with totalPage 3, loading page 3 disables load-more,
                        // while pages 1 and 2 leave it on.
                        if (videoMsgBean.getTotalPage() == page) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // Page 1 comes from a refresh or the first load, so it replaces old rows
                        // instead of adding them twice.
                        if (page == 1) {
                            messageRvAdapter.setList(videoMsgBean.getDataList());
                        } else {
                            messageRvAdapter.addList(videoMsgBean.getDataList());
                        }
                        // Both are called because the same callback serves refresh and load-more,
                        // and either spinner may be running.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        // A failed page is asked for again by the next load-more.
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
        return "全部消息";
    }
}
