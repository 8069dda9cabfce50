/*
 * Shows watched-class history stored in the local greenDAO database rather than fetched over the
 * network. The same query runs when the list is built and again on each pull-to-refresh. It takes
 * at most 20 ClassHistoryBean rows and reverses their order before handing them to the adapter.
 * Load-more is switched off because the list is never extended past those rows.
 */
package com.dalbenix.arttraining.ui.fragment.video;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.fragment.CachableFrg;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.ClassHistoryBean;
import com.dalbenix.arttraining.ui.MainActivity;
import com.dalbenix.arttraining.ui.fragment.video.adapter.VideoHistoryAdapter;

import java.util.Collections;
import java.util.List;

public class VideoHistoryFra extends CachableFrg {
	private RecyclerView rvVideoHistory;
	private SmartRefreshLayout refreshLayout;
	private VideoHistoryAdapter videoHistoryAdapter;

	@Override
	protected void initView() {
		refreshLayout = rootView.findViewById(R.id.refresh_layout);
		rvVideoHistory = rootView.findViewById(R.id.rv_video_history);
		initRecyclerView();
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				loadList();
			}
		});
		refreshLayout.setEnableLoadMore(false);
	}

	private void initRecyclerView() {
		rvVideoHistory.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL, false));
		// limit(20) keeps the first 20 rows in the query's default order, and reverse flips them.
		// For example, rows A to T are shown from T down to A.
		List<ClassHistoryBean> classHistoryBeans = MainActivity.getDaoSession().queryBuilder(ClassHistoryBean.class).limit(20).list();
		Collections.reverse(classHistoryBeans);
		videoHistoryAdapter = new VideoHistoryAdapter(getActivity(),classHistoryBeans);
		rvVideoHistory.setAdapter(videoHistoryAdapter);
	}

	@Override
	protected int rootLayout() {
		return R.layout.fragment_video_history;
	}

	/**
	 * Re-reads the same 20 rows and replaces the adapter data, then ends the refresh animation so
	 * the pull gesture completes.
	 */
	public void loadList() {
		List<ClassHistoryBean> classHistoryBeans = MainActivity.getDaoSession().queryBuilder(ClassHistoryBean.class).limit(20).list();
		Collections.reverse(classHistoryBeans);
		videoHistoryAdapter.setData(classHistoryBeans);
		refreshLayout.finishRefresh();
		refreshLayout.finishLoadMore();
	}
}
