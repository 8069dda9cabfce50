/*
 * Shows the user's own class comments as a paged list, ten per page. Pull-to-refresh resets to
 * page 1, and load-more asks for the next page. A ClassCommendEvent also reloads from page 1, so a
 * newly posted comment shows up. loadCommentList replaces the adapter data on page 1 and appends
 * otherwise. It turns load-more off once the reported total page count is reached.
 */
package com.dalbenix.arttraining.ui.fragment.video;

import androidx.annotation.NonNull;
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
import com.dalbenix.arttraining.entry.MyClassCommntBean;
import com.dalbenix.arttraining.event.ClassCommendEvent;
import com.dalbenix.arttraining.ui.fragment.video.adapter.VideoCommentAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoCommentFra extends CachableFrg {
	private RecyclerView rvVideoHistory;
	private SmartRefreshLayout refreshLayout;
	/**
	 * One-based page shared by the listeners, the event handler and the response callback; the
	 * callback reads it when the reply arrives to choose between replace and append.
	 */
	private int page = 1;
	private int pageSize = 10;
	private VideoCommentAdapter videoCommentAdapter;

	@Override
	protected void initView() {
		// Registered here and unregistered in onDestroy; onEvent uses refreshLayout, which is only
		// set after this method runs.
		EventBus.getDefault().register(VideoCommentFra.this);
		refreshLayout = rootView.findViewById(R.id.refresh_layout);
		rvVideoHistory = rootView.findViewById(R.id.rv_video_history);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				page =1;
				// Load-more may have been switched off when the last page was reached earlier, so
				// a refresh turns it back on.
				refreshLayout.setEnableLoadMore(true);
				loadCommentList();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				// The page is advanced before the request; onError steps it back if this request
				// fails.
				page++;
				loadCommentList();
			}
		});

		initRecyclerView();
		loadCommentList();
	}

	private void loadCommentList() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("uid",userId);
		params.put("pageNo",page);
		params.put("pageSize",pageSize);
		OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_MYCLASSCOMMENT, params, new SpotsCallBack<MyClassCommntBean>(getActivity()) {
			@Override
			public void onSuccess(Response response, MyClassCommntBean myClassCommntBean) {
				if(page == 1){
					videoCommentAdapter.setData(myClassCommntBean.getDataList());
				}else{
					videoCommentAdapter.addData(myClassCommntBean.getDataList());
				}
				// With a total of 3 pages, load-more stays on after pages 1 and 2 and is switched
				// off once page 3 arrives.
				if(myClassCommntBean.getTotalPage() == page){
					refreshLayout.setEnableLoadMore(false);
				}
				// Both finish calls run because this one callback serves refresh, load-more, the
				// first load and event reloads alike.
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				// A failed next page is asked for again on the next load-more.
				if(page > 1){
					page--;
				}
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}
		});
	}

	private void initRecyclerView() {
		rvVideoHistory.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL, false));
		// The adapter starts empty; the first response fills it through setData.
		ArrayList<MyClassCommntBean.DataListBean> list = new ArrayList<>();
		videoCommentAdapter = new VideoCommentAdapter(getActivity(),list);
		rvVideoHistory.setAdapter(videoCommentAdapter);
	}

	@Override
	protected int rootLayout() {
		return R.layout.fragment_video_comment;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ClassCommendEvent e){
		// Same reset as pull-to-refresh, triggered after OrderCommentFra posts a comment.
		page = 1;
		refreshLayout.setEnableLoadMore(true);
		loadCommentList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
