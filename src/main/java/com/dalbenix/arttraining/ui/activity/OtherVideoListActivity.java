/*
 * Pages vertically through a video list handed over by the calling screen, one video per page,
 * with like, gift, comment, share and profile actions on each item. The list, start position and
 * paging state arrive in the intent as JSON and ints. RecyViewLayoutManager reports page changes;
 * these start playback, release the old player and, at the bottom, fetch the next server page into
 * the same adapter. mCurrentPosition and page are the state shared between those callbacks and
 * loadList.
 */
package com.dalbenix.arttraining.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.dorrivik.baselibrary.act.BaseFragAct;
import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.dialog.SendGiftBottomDialog;
import com.dalbenix.arttraining.dialog.SendGiftUserDialog;
import com.dalbenix.arttraining.dialog.ShareVideoBottomDialog;
import com.dalbenix.arttraining.dialog.VideoCommedDialog;
import com.dalbenix.arttraining.entry.VideoListBean;
import com.dalbenix.arttraining.ui.adapter.VideoAdapter;
import com.dalbenix.arttraining.view.OnRecyViewListener;
import com.dalbenix.arttraining.view.RecyViewLayoutManager;
import com.dalbenix.arttraining.widget.JzvdStdTikTok;

import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class OtherVideoListActivity extends BaseFragAct {

    private RecyclerView mVerticalViewPager;
    private VideoAdapter mAdapter;
    /**
     * Index of the page on screen; -1 until the intent sets it, and updated only after a different
     * page is selected.
     */
    private int mCurrentPosition = -1;
    /**
     * Server page last loaded; the intent value replaces this 1, and a missing extra gives 0.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Number of server pages; no more are fetched once page reaches it.
     */
    private int totalPage;
    private List<VideoListBean.DataListBean> mDataList;
    private View vitool;
    private ImageView mNaviLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_video_list);
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .statusBarDarkFont(false)   //状态栏字体不使用深色
                .statusBarColor(R.color.transparent)
                .autoDarkModeEnable(true)
                .init();
        initView();
    }

    private void initView() {
        mCurrentPosition = getIntent().getIntExtra("position", 0);
        page = getIntent().getIntExtra("page", 0);
        totalPage = getIntent().getIntExtra("totalPage", 0);
        String listData = getIntent().getStringExtra("list");
        Gson gson = new Gson();
        // The list arrives as a JSON string and is parsed back into item beans; the click handler
        // reads this same list by position.
        mDataList = gson.fromJson(listData, new TypeToken<List<VideoListBean.DataListBean>>(){}.getType());
        this.mVerticalViewPager = this.findViewById(R.id.vertical_view_pager);
        mNaviLeft = findViewById(R.id.navi_left);
        RecyViewLayoutManager recyViewLayoutManager = new RecyViewLayoutManager(this, RecyclerView.VERTICAL);
        this.mAdapter = new VideoAdapter(this, userId);
        this.mAdapter.setNewData(this.mDataList);
        this.mVerticalViewPager.setAdapter(this.mAdapter);
        this.mVerticalViewPager.setLayoutManager(recyViewLayoutManager);
        // Jumps straight to the tapped item without scrolling through the ones before it.
        this.mVerticalViewPager.scrollToPosition(this.mCurrentPosition);
        this.mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are looked up in mDataList by adapter position, so that list must stay in
                // step with the adapter's data.
                String videoId = mDataList.get(position).getId();
                String authorId = mDataList.get(position).getAuthorId();
                switch (view.getId()){
                    case R.id.iv_video_header:
                        Intent intent = new Intent(OtherVideoListActivity.this, PersonalCenterActivity.class);
                        intent.putExtra("userId", authorId);
                        ActivitySwitcher.start(OtherVideoListActivity.this, intent);
                        break;
                    case R.id.tv_video_commend:
                        // The clicked child is cast to TextView so the dialog can be handed the
                        // counter it shows; the gift, like and share ids are cast the same way.
                        TextView tvCommend = (TextView) view;
                        new VideoCommedDialog(videoId, tvCommend).show(getSupportFragmentManager(), "commend");
                        break;
                    case R.id.tv_video_gift:
                        // The author sees who sent gifts; other users get the send dialog.
                        if (authorId.equals(userId)){
                            new SendGiftUserDialog(videoId).show(getSupportFragmentManager(), "recivergift");
                        }else {
                            TextView tvGift = (TextView) view;
                            new SendGiftBottomDialog(videoId, tvGift).show(getSupportFragmentManager(), "sendgift");
                        }
                        break;
                    case R.id.tv_video_collection:
                        String ifHongxin = mDataList.get(position).getIfHongxin();
                        collectionVideo(videoId, ifHongxin, view, position);
                        break;
                    case R.id.tv_video_share:
                        VideoListBean.DataListBean bean = mDataList.get(position);
                        TextView tvShare = (TextView) view;
                        new ShareVideoBottomDialog(OtherVideoListActivity.this, bean, tvShare).show(getSupportFragmentManager(), "share");
                        break;
                }
            }
        });
        recyViewLayoutManager.setOnViewPagerListener(new OnRecyViewListener() {
            // Starts the first video once the layout manager reports its layout is done.
            public void onInitComplete() {
                OtherVideoListActivity.this.autoPlayVideo();
            }

            public void onPageRelease(boolean isNext, int position) {
                // Releases only when the page being left is the current one.
                if(OtherVideoListActivity.this.mCurrentPosition == position) {
                    Jzvd.releaseAllVideos();
                }

            }

            public void onPageSelected(int position, boolean isBottom) {
                if(OtherVideoListActivity.this.mCurrentPosition != position) {
                    // Another page is fetched only when the new page is the last one and the
                    // server has more. With totalPage 3 and page 2, reaching the bottom raises
                    // page to 3 and loads it; at page 3 nothing is fetched.
                    if (isBottom && page < totalPage) {
                        page++;
                        loadList();
                    }
                    OtherVideoListActivity.this.autoPlayVideo();
                    // Set after autoPlayVideo, so the check above compares against this page on
                    // the next change.
                    OtherVideoListActivity.this.mCurrentPosition = position;
                }
            }
        });
        this.mVerticalViewPager.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            public void onChildViewAttachedToWindow(View view) {
            }

            public void onChildViewDetachedFromWindow(View view) {
                Jzvd jzvdStd = view.findViewById(R.id.jz_video);
                // Releases only when the detached item's player holds the URL currently playing
                // and the current player is not full screen.
                if(jzvdStd != null && Jzvd.CURRENT_JZVD != null && jzvdStd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl()) && Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                    Jzvd.releaseAllVideos();
                }
            }
        });
        mNaviLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 点击我的喜欢
     * @param videoId
     * @param ifHongxin
     * @param view
     * @param position
     */
    private void collectionVideo(String videoId, String ifHongxin, View view, int position) {
        // Likes or unlikes the item at position, with the direction chosen from its flag at tap
        // time. On success the flag in the adapter data and the tapped counter view are changed
        // directly, without rebinding the item.
        TextView tvCollection = (TextView) view;
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", userId);
        paramsMap.put("videoId", videoId);
        OkHttpHelper.getInstance().post_json(this, Url.URL_COLLECTIONVIDEO, paramsMap, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (ifHongxin.equals("0")){
                    mAdapter.getData().get(position).setIfHongxin("1");
                    Drawable topDrawable = getResources().getDrawable(R.mipmap.icon_video_collection_have);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    tvCollection.setCompoundDrawables(null, topDrawable, null, null);
                    // The count comes from the view's text, which must be a plain integer: "7"
                    // becomes "8" here and "6" in the unlike branch.
                    int count = Integer.parseInt(tvCollection.getText().toString()) + 1;
                    tvCollection.setText(String.valueOf(count));
                }else {
                    mAdapter.getData().get(position).setIfHongxin("0");
                    Drawable topDrawable = getResources().getDrawable(R.mipmap.icon_video_collection);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    tvCollection.setCompoundDrawables(null, topDrawable, null, null);
                    int count = Integer.parseInt(tvCollection.getText().toString()) - 1;
                    tvCollection.setText(String.valueOf(count));
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });

    }

    private void loadList() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", userId);
        // Sent as type 2 with pageSize 10 and the page number just raised by onPageSelected.
        paramsMap.put("type", 2);
        paramsMap.put("pageNo", page);
        paramsMap.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(this, Url.URL_VIDEOLIST, paramsMap, new SpotsCallBack<VideoListBean>(this) {
            @Override
            public void onSuccess(Response response, VideoListBean videoListBean) {
                // A first page replaces the list; later pages are appended to the adapter.
                if (page == 1) {
                    mDataList = videoListBean.getDataList();
                    mAdapter.setNewData(mDataList);
                } else {
                    mAdapter.addData(videoListBean.getDataList());
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // The failed page is asked for again the next time the bottom is reached.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every Jzvd player in the process when the screen is left.
        Jzvd.releaseAllVideos();
    }

    private void autoPlayVideo() {
        // Plays the player in child 0 of the RecyclerView, not the one at mCurrentPosition, so it
        // relies on the page on screen being the first attached child.
        if(this.mVerticalViewPager != null && this.mVerticalViewPager.getChildAt(0) != null) {
            JzvdStdTikTok jzvdStd = this.mVerticalViewPager.getChildAt(0).findViewById(R.id.jz_video);
            if(jzvdStd != null) {
                jzvdStd.startVideoAfterPreloading();
            }
        }

    }
    @Override
    public void onDestroy() {
        // Only the default teardown runs here; players are released in onPause.
        super.onDestroy();

    }
}
