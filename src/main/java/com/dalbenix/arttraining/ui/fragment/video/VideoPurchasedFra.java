/*
 * Shows the user's purchased classes as a paged list of ten per page, using the same page, refresh
 * and load-more scheme as the comment list. Tapping a row opens VideoDetailActivity with the row
 * id. Tapping the comment action opens OrderCommentFra with the row's position, ids and bean. Two
 * events feed back into the list. ClassCommendEvent updates just the commented row in the adapter,
 * and ClassRefreshEvent reloads from page 1.
 */
package com.dalbenix.arttraining.ui.fragment.video;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.fragment.CachableFrg;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.ClassListBean;
import com.dalbenix.arttraining.event.ClassCommendEvent;
import com.dalbenix.arttraining.event.ClassRefreshEvent;
import com.dalbenix.arttraining.ui.activity.VideoDetailActivity;
import com.dalbenix.arttraining.ui.adapter.CurriculumAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPurchasedFra extends CachableFrg {
	private RecyclerView rvVideoHistory;
	private SmartRefreshLayout refreshLayout;
	private int page = 1;
	private int pageSize = 10;

	private CurriculumAdapter curriculumAdapter;

	@Override
	protected void initView() {
		// Registration has to come before any event can arrive; both handlers use refreshLayout or
		// curriculumAdapter, which are set later in this method.
		EventBus.getDefault().register(this);
		refreshLayout = rootView.findViewById(R.id.refresh_layout);
		rvVideoHistory = rootView.findViewById(R.id.rv_video_history);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				page=1;
				// Turns load-more back on after it was switched off on reaching the last page.
				refreshLayout.setEnableLoadMore(true);
				initClassList();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				// Advanced before the request and stepped back in onError if the request fails.
				page++;
				initClassList();
			}
		});
		initRecyclerView();
		initClassList();
	}

	private void initClassList() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("uid", userId);
		params.put("pageNo", page);
		params.put("pageSize", pageSize);
		OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_BUYCLASSLIST, params, new SpotsCallBack<ClassListBean>(getActivity()) {
			@Override
			public void onSuccess(Response response, ClassListBean classListBean) {
				if(page== 1) {
					curriculumAdapter.setData(classListBean.getDataList());
				}else{
					curriculumAdapter.addData(classListBean.getDataList());
				}
				// Load-more stops once the page just loaded equals the server's total page count.
				if(classListBean.getTotalPage() == page){
					refreshLayout.setEnableLoadMore(false);
				}
				// Both are finished since this callback serves refresh, load-more and event
				// reloads.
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
		ArrayList<ClassListBean.DataListBean> list = new ArrayList<>();
		curriculumAdapter = new CurriculumAdapter(getActivity(), list, 3);
		rvVideoHistory.setAdapter(curriculumAdapter);
		curriculumAdapter.setOnItemClickListener(new CurriculumAdapter.onItemClickListener() {
			@Override
			public void onItemClick(String id,ClassListBean.DataListBean bean) {
				Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
				intent.putExtra("id",id);
				// The detail screen receives only the id string under the key "id".
				ActivitySwitcher.start(getActivity(),intent);
			}
		});
		curriculumAdapter.setOnItemCommendClickListener(new CurriculumAdapter.onItemCommendClickListener() {
			@Override
			public void OnItemCommend(int position,String kechengId,String orderId,ClassListBean.DataListBean bean) {
				Bundle bundle = new Bundle();
				// These four keys are exactly the ones OrderCommentFra.initView reads back.
				bundle.putInt("position",position);
				bundle.putString("kechengId",kechengId);
				bundle.putString("orderId",orderId);
				bundle.putSerializable("bean",bean);
				ActivitySwitcher.startFragment(getActivity(), OrderCommentFra.class,bundle);
			}
		});
	}

	@Override
	protected int rootLayout() {
		return R.layout.fragment_video_purchased;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ClassCommendEvent e){
		// Updates only the adapter row at the position that travelled through OrderCommentFra,
		// without asking the server again.
		curriculumAdapter.updateStatu(e.getPosition());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ClassRefreshEvent e){
		// Same reset as pull-to-refresh: back to page 1 with load-more re-enabled, then a fresh
		// request.
		page = 1;
		refreshLayout.setEnableLoadMore(true);
		initClassList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView so the bus no longer calls into this fragment
		// after it is gone.
		EventBus.getDefault().unregister(this);
	}
}
