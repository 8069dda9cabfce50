/*
 * Shows the comments of one course, whose id is given to the constructor, in a list paged ten at a
 * time. initView registers the fragment on the default EventBus, wires pull-to-refresh (back to
 * page 1) and load-more (next page), and starts the first load; onDestroyView unregisters it. Each
 * response replaces the list for page 1 or appends for later pages, and load-more is turned off
 * when the last page or an empty page arrives. A SendmessageBean with type 评论 triggers the same
 * reload from page 1 as a pull-to-refresh.
 */
package com.dalbenix.arttraining.ui.fragment.home;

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
import com.dalbenix.arttraining.entry.ClassCommendListBean;
import com.dalbenix.arttraining.entry.SendmessageBean;
import com.dalbenix.arttraining.ui.adapter.VideoDetailCommentAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
视频详情评论页面
 */
public class VideoDetailCommentFra extends CachableFrg {
    private RecyclerView rvVideoHistory;
    private VideoDetailCommentAdapter videoDetailCommentAdapter;
    private int page = 1;
    private int pageSize = 10;
    private SmartRefreshLayout refreshLayout;
    private String id;//课程ID

    public VideoDetailCommentFra(String id) {
        this.id = id;

    }

    @Override
    protected int rootLayout() {
        return R.layout.fragment_video_comment;
    }

    @Override
    protected void initView() {
        // The check stops a second initView call, for instance when the view is built again, from
        // registering twice, which EventBus rejects by throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//RegisterEventBus  这里注册订阅者
        }
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        rvVideoHistory = rootView.findViewById(R.id.rv_video_history);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // Switched back on because an earlier last or empty page may have turned it off.
                refreshLayout.setEnableLoadMore(true);
                loadCommend();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                loadCommend();
            }
        });
        // The request goes out before the adapter exists; its callback uses
        // videoDetailCommentAdapter, which initRecyclerView creates on the next line.
        loadCommend();
        initRecyclerView();
    }

    /**
     * A SendmessageBean with type "评论" reloads comments from page 1, with load-more on, on the
     * main thread. Any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void senmessage(SendmessageBean sendmessageBean) {
        if (sendmessageBean.type.equals("评论")) {
            page = 1;
            refreshLayout.setEnableLoadMore(true);
            loadCommend();
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvVideoHistory.setLayoutManager(manager);
        ArrayList<ClassCommendListBean.DataListBean> list = new ArrayList<>();
        videoDetailCommentAdapter = new VideoDetailCommentAdapter(getActivity(), list);
        rvVideoHistory.setAdapter(videoDetailCommentAdapter);
    }

    public void loadCommend() {
        HashMap<String, Object> map = new HashMap<>();
        // kechengId is the course id from the constructor; pageNo starts at 1.
        map.put("kechengId", id);//课程ID
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_CLASSCOMMENDLIST, map,
                new SpotsCallBack<ClassCommendListBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response response, ClassCommendListBean classCommendListBean) {
                        if (page == 1) {
                            videoDetailCommentAdapter.setData(classCommendListBean.getDataList());
                        } else {
                            videoDetailCommentAdapter.addData(classCommendListBean.getDataList());
                        }
                        // Either test ends paging: with totalPage 4, page 4 stops it, and an empty
                        // page stops it even if totalPage says more remain.
                        if (classCommendListBean.getTotalPage() == page || classCommendListBean.getDataList().size() == 0) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // Both spinners are stopped because this callback serves refresh,
                        // load-more and event-driven reloads alike.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView so the bus keeps no reference to this fragment
        // once its view is gone.
        EventBus.getDefault().unregister(this);//UnregisterEventBus  页面销毁解注册
    }
}
