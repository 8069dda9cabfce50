/*
 * Shows one activity's videos in a two-column grid, loaded page by page, plus a join button that
 * checks camera, audio and storage permissions and then opens either a registration fragment or a
 * recording screen. The "id" and "baoming" arguments are read in initView and drive both the list
 * request and the join routing. page, totalPage and mDataList are written by the loadList callback
 * and read by the item-click handler, which hands them to OtherVideoListActivity. The fragment
 * registers with EventBus in onCreateView and unregisters in onDestroy; each ActivityEvent reloads
 * the list from page 1.
 */
package com.dalbenix.arttraining.ui.fragment.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.VideoListBean;
import com.dalbenix.arttraining.event.ActivityEvent;
import com.dalbenix.arttraining.ui.activity.OtherVideoListActivity;
import com.dalbenix.arttraining.ui.adapter.ActionDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ActionDetailFragment extends TitleFragment {

    private TextView tvJoinRelease;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvActionDetail;
    private ActionDetailAdapter actionDetailAdapter;
    /**
     * Activity id from the "id" argument; it is sent as huodongId and passed on to both join
     * targets.
     */
    private String activity_id;
    /**
     * From the "baoming" argument and must be non-null: "0" routes the join button to
     * ActionReportFragment, and any other value routes it to RecordedActivity.
     */
    private String baoming;
    /**
     * Set from each page-1 response and serialized to JSON when an item is clicked.
     */
    private List<VideoListBean.DataListBean> mDataList;
    private int page = 1;
    private int pageSize = 10;
    /**
     * Total page count from the last successful response; it stays 0 until one arrives.
     */
    private int totalPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_action_detail, container, false);
        initView();

        return rootView;
    }

    private void initView() {
        // getArguments() must be non-null here, because both values are read from it without a
        // check.
        activity_id = getArguments().getString("id");
        baoming = getArguments().getString("baoming");
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        rvActionDetail = rootView.findViewById(R.id.rv_action_detail);
        tvJoinRelease = rootView.findViewById(R.id.tv_join_release);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                loadList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page = page + 1;
                loadList();
            }
        });

        // The adapter is created before the first loadList call because the response callback
        // writes into it.
        initRecyclerView();
        loadList();
        initListener();
    }

    private void initListener() {
        tvJoinRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requiresPermission();
            }
        });
    }

    private void initRecyclerView() {
        rvActionDetail.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        actionDetailAdapter = new ActionDetailAdapter(getContext(), new ArrayList<>());
        rvActionDetail.setAdapter(actionDetailAdapter);

        actionDetailAdapter.setOnItemClickListener(new ActionDetailAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Passes the clicked position, the current page, totalPage and the whole loaded
                // list as JSON, so the next screen gets the same paging state.
                Intent intent = new Intent(getActivity(), OtherVideoListActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("page", page);
                intent.putExtra("totalPage", totalPage);
                intent.putExtra("list", new Gson().toJson(mDataList));
                ActivitySwitcher.start(getActivity(), intent);
            }
        });
    }

    /**
     * Delivered on the main thread because it changes the refresh layout; it resets to page 1 and
     * re-enables load-more before reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivityEvent event) {
        page = 1;
        refreshLayout.setEnableLoadMore(true);
        loadList();
    }

    private void loadList() {
        HashMap<String, Object> params = new HashMap<>();
        // userId is not declared in this class, so it comes from the base fragment.
        params.put("uid", userId);
        params.put("type", 3);
        params.put("huodongId", activity_id);
        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_VIDEOLIST, params, new SpotsCallBack<VideoListBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, VideoListBean videoListBean) {
                totalPage = videoListBean.getTotalPage();
                // Only the page count is checked here, not whether the page is empty; with
                // totalPage 2, a response for page 2 turns load-more off.
                if (videoListBean.getTotalPage() == page) {
                    refreshLayout.setEnableLoadMore(false);
                }
                if (page == 1) {
                    // Page 1 replaces mDataList with the server's list, while later pages append
                    // through the adapter, which holds mDataList itself.
                    mDataList = videoListBean.getDataList();
                    actionDetailAdapter.setList(mDataList);
                } else {
                    actionDetailAdapter.addList(videoListBean.getDataList());
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // A failed load-more undoes its increment; for example, a failed page 2 sets page
                // back to 1, so the next load-more asks for page 2 again.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The request code 1007 here must match the one passed to requestPermissions below, or the
     * method is not called again after the grant.
     */
    @AfterPermissionGranted(1007)
    private void requiresPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            // The registration fragment receives the id under "activity_id", while the recording
            // screen receives it under "id".
            if (baoming.equals("0")) {
                Bundle bundle = new Bundle();
                bundle.putString("activity_id", activity_id);
                ActivitySwitcher.startFragment(getActivity(), ActionReportFragment.class, bundle);
            } else {
                Intent intent = new Intent(getActivity(), RecordedActivity.class);
                intent.putExtra("id", activity_id);
                startActivity(intent);
            }
        }else {
            EasyPermissions.requestPermissions(getActivity(), "需要访问设备相机和存储权限，是否请求权限？", 1007, perms);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getTitleName() {
        return "活动详情";
    }
}
