/*
 * Drives a full-screen vertical video feed that pages through a followed-videos list fetched with
 * type 1, playing one clip at a time with the Jzvd player. initView builds the adapter and layout
 * manager, then wires item clicks to dialogs and screens and page changes to playback and paging.
 * loadList fills or extends the list, and the first call comes from the first onResume. Playback
 * starts through autoPlayVideo and stops through stopPlayVideo, Jzvd.releaseAllVideos, EventBus
 * VideoPlayEvent messages or onPause. The page counter and the flags isFirstLoadVideo and
 * isRefresh are shared between the paging callbacks, the network callbacks and the event handlers.
 */
package com.dalbenix.arttraining.ui.fragment.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.fragment.CachableFrg;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.dialog.SendGiftBottomDialog;
import com.dalbenix.arttraining.dialog.SendGiftUserDialog;
import com.dalbenix.arttraining.dialog.ShareVideoBottomDialog;
import com.dalbenix.arttraining.dialog.VideoCommedDialog;
import com.dalbenix.arttraining.entry.VideoListBean;
import com.dalbenix.arttraining.event.FollowEvent;
import com.dalbenix.arttraining.event.VideoPlayEvent;
import com.dalbenix.arttraining.ui.activity.PersonalCenterActivity;
import com.dalbenix.arttraining.ui.adapter.VideoAdapter;
import com.dalbenix.arttraining.view.OnRecyViewListener;
import com.dalbenix.arttraining.view.RecyViewLayoutManager;
import com.dalbenix.arttraining.widget.JzvdStdTikTok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 关注 fragment
 */
public class HomeFollowFra extends CachableFrg {
    /**
     * Spacer view at the top of the layout whose height is set to the status bar height, so
     * content starts below the bar.
     */
    private View vitool;
    private RecyclerView mVerticalViewPager;
    private List<VideoListBean.DataListBean> mDataList;
    private VideoAdapter mAdapter;

    /**
     * Position of the page now playing; it starts at -1 so the first onPageSelected(0) is not
     * dropped by the same-position check.
     */
    private int mCurrentPosition = -1;
    /**
     * Page requested next by loadList: raised when the bottom is reached, reset to 1 by
     * FollowEvent, and stepped back after a failed load.
     */
    private int page = 1;    // 默认显示第一页
    private int pageSize = 10;
    /**
     * Total page count from the last successful response; it stays 0 until the first list arrives.
     */
    private int totalPage;
    private boolean isFirstLoad = true;   //rycyclerView第一次默认选中加载
    /**
     * Makes the layout manager's first onInitComplete a no-op, so no clip autoplays before any
     * data has loaded.
     */
    private boolean isFirstLoadVideo = true;   //rycyclerView第一次默认选中加载
    /**
     * Set after a FollowEvent reload so the next onInitComplete skips autoplay once, then cleared.
     */
    private boolean isRefresh = false;   //是否需要刷星


    @Override
    protected int rootLayout() {
        return R.layout.fragment_home_recommend;
    }

    @Override
    protected void initView() {
        vitool = rootView.findViewById(R.id.vitool);
        ////获得状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // The cast only holds while the spacer's parent in the layout is a LinearLayout; any other
        // parent throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vitool.getLayoutParams();
        layoutParams.height = statusBarHeight;
        vitool.setLayoutParams(layoutParams);


        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        EventBus.getDefault().register(this);
        mVerticalViewPager = rootView.findViewById(R.id.vertical_view_pager);
        mDataList = new ArrayList<>();

        RecyViewLayoutManager recyViewLayoutManager =new RecyViewLayoutManager(getActivity(), OrientationHelper.VERTICAL);

        // The adapter is given the inherited userId, and the same id is sent with every request
        // below.
        mAdapter = new VideoAdapter(getActivity(), userId);

        mAdapter.setNewData(mDataList);
        // 设置视频数据
        mVerticalViewPager.setAdapter(mAdapter);
        // 设置垂直滑动
        mVerticalViewPager.setLayoutManager(recyViewLayoutManager);

        // Dispatches taps on child views of a feed item by view id; ids not listed fall through
        // and do nothing.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from mDataList, which loadList replaces with the server list on page 1, so
                // the position must be valid in that list.
                String videoId = mDataList.get(position).getId();
                String authorId = mDataList.get(position).getAuthorId();
                switch (view.getId()) {
                    case R.id.iv_video_header:// 点击头像事件
                        Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                        intent.putExtra("userId", authorId);
                        ActivitySwitcher.start(getActivity(), intent);
                        break;
                    case R.id.tv_video_collection: //视频点赞
                        String ifHongxin = mDataList.get(position).getIfHongxin();
                        collectionVideo(videoId, ifHongxin, view, position);
                        break;
                    case R.id.tv_video_commend://评论
                        VideoCommedDialog videoCommedDialog = new VideoCommedDialog(videoId, (TextView) view);
                        videoCommedDialog.show(getChildFragmentManager(), "commend");
                        break;
                    case R.id.tv_video_gift:// 发送礼物
                        // On the viewer's own video the dialog is built from the video id only; on
                        // anyone else's it also gets the tapped TextView. A null authorId would
                        // throw here.
                        if (authorId.equals(userId)) {
                            SendGiftUserDialog sendGiftUserDialog = new SendGiftUserDialog(videoId);
                            sendGiftUserDialog.show(getActivity().getSupportFragmentManager(), "recivergift");
                        } else {
                            SendGiftBottomDialog sendGiftBottomDialog = new SendGiftBottomDialog(videoId, (TextView) view);
                            sendGiftBottomDialog.show(getActivity().getSupportFragmentManager(), "sendgift");
                        }
                        break;
                    case R.id.tv_video_share: // 分享视频
                        ShareVideoBottomDialog shareVideoBottomDialog = new ShareVideoBottomDialog(getActivity(), mDataList.get(position),(TextView) view);
                        shareVideoBottomDialog.show(getActivity().getSupportFragmentManager(), "share");
                        break;
                }
            }
        });


        // Paging callbacks from the custom layout manager that tie page changes to playback and to
        // loading more data.
        recyViewLayoutManager.setOnViewPagerListener(new OnRecyViewListener() {
            @Override
            public void onInitComplete() {       // 落地页首次展示加载视频
                Log.d("DEBUG_PLAY_VIDEO","follow");
                // First call: clear the flag only. Later calls autoplay unless a FollowEvent
                // reload asked to skip exactly one.
                if (isFirstLoadVideo) {
                    isFirstLoadVideo=false;
                }else {
                    if(isRefresh){
                        isRefresh=false;
                    }else{
                        autoPlayVideo();
                    }
                }
            }

            // 释放资源
            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only releasing the page that is playing stops the player; releasing any other
                // page leaves playback alone.
                if (mCurrentPosition == position) {
                    Jzvd.releaseAllVideos();
                }
            }

            // 切换后播放视频
            @Override
            public void onPageSelected(int position, boolean bottom) {
                // Repeated selection of the playing page is ignored, so it neither restarts nor
                // triggers another load.
                if (mCurrentPosition == position) return;

                if (bottom) {
                    // Example: after page 1 with totalPage 3, reaching the bottom sets page to 2
                    // and requests page 2, which is appended.
                    if(totalPage>=page){
                        page++;
                        loadList();
                    }
                }
                // The player is started before mCurrentPosition is updated, so onPageRelease still
                // compares against the previous page up to this point.
                autoPlayVideo();
                mCurrentPosition = position;
            }
        });

        // 避免出现画面错乱象
        mVerticalViewPager.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a scrolled-off item's player holds the URL now playing, playback is
                // released so the detached view does not keep playing.
                Jzvd jzvd = view.findViewById(R.id.jz_video);
                if (jzvd != null && Jzvd.CURRENT_JZVD != null &&
                        jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // A fullscreen player is left running even if its item view leaves the list.
                    if(Jzvd.CURRENT_JZVD!=null&&Jzvd.CURRENT_JZVD.screen!= Jzvd.SCREEN_FULLSCREEN){
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
    }

    /**
     * 视频点赞
     * @param videoId
     * @param ifHongxin
     * @param view
     * @param position
     */
    private void collectionVideo(String videoId, String ifHongxin, View view, int position) {
        // Toggles the like state of one video, using the ifHongxin value captured at tap time. On
        // success it flips the stored flag, swaps the icon and shifts the shown count by one.
        TextView tvCollection = (TextView) view;
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("videoId", videoId);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_COLLECTIONVIDEO, params, new SpotsCallBack<BaseBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // Example: ifHongxin "0" with text "12" becomes "1" with the filled icon and "13";
                // any other value goes the reverse way. Text that is not an integer throws
                // NumberFormatException.
                if (ifHongxin.equals("0")) {
                    mAdapter.getData().get(position).setIfHongxin("1");
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_video_collection_have);
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // first or the icon would not appear.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvCollection.setCompoundDrawables(null, drawable, null, null);
                    int num = Integer.parseInt(tvCollection.getText().toString()) + 1;
                    tvCollection.setText(String.valueOf(num));
                } else {
                    mAdapter.getData().get(position).setIfHongxin("0");
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_video_collection);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvCollection.setCompoundDrawables(null, drawable, null, null);
                    int num = Integer.parseInt(tvCollection.getText().toString()) - 1;
                    tvCollection.setText(String.valueOf(num));
                }
            }

            // A failed like request changes neither the stored flag nor the view.
            @Override
            public void onError(Response response, int errCode, Exception e) {
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads data; later resumes keep the list already shown.
        if (isFirstLoad) {
            isFirstLoad = false;
            loadList();
        }
    }

    /**
     * 获取视频列表
     */
    private void loadList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        // The type value 1 is what sets this feed's request apart from the recommend feed, which
        // sends 2.
        params.put("type", 1);
        params.put("pageNo", page);
        params.put("pageSize",pageSize);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_VIDEOLIST, params, new SpotsCallBack<VideoListBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, VideoListBean videoListBean) {
                totalPage =videoListBean.getTotalPage();
                // Page 1 replaces both mDataList and the adapter data, and later pages are
                // appended to the adapter.
                if(page==1){
                    mDataList = videoListBean.getDataList();
                    mAdapter.setNewData(mDataList);
                }else{
                    mAdapter.addData(videoListBean.getDataList());
                }
            }

            @Override
            public void onError(Response response, int errCode, Exception e) {
                // The failed page is asked for again the next time the bottom is reached.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    // 关闭视频
    @Override
    public void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    /**
     * 监听视频播放事件
     * @param videoPlayEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoPlayEvent videoPlayEvent) {
        // Status 3 or 2 resets the visible player after a 50 ms delay; any other status starts it
        // again.
        if (videoPlayEvent.getStatu() == 3) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopPlayVideo();
                }
            }, 50);
        } else if (videoPlayEvent.getStatu() == 2) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopPlayVideo();
                }
            }, 50);
        } else {
            autoPlayVideo();
        }
    }

    /**
     * 关注事件，刷新列表
     * @param followEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent followEvent) {
        // Reloads from page 1, then sets isRefresh so the next onInitComplete does not autoplay.
        page=1;
        loadList();
        isRefresh=true;
    }

    // 自动播放视频
    private void autoPlayVideo() {
        // Child 0 is the first item attached to the RecyclerView and is used as the page on
        // screen. Nothing happens if there is no child or it has no player.
        if (mVerticalViewPager != null&&mVerticalViewPager.getChildAt(0) != null) {
            JzvdStdTikTok jzvdStdTikTok = mVerticalViewPager.getChildAt(0).findViewById(R.id.jz_video);
            if (jzvdStdTikTok != null) {
                jzvdStdTikTok.startVideoAfterPreloading();
            }
        }
    }

    // 停止播放视频
    private void stopPlayVideo() {
        if (mVerticalViewPager != null&&mVerticalViewPager.getChildAt(0) != null) {
            JzvdStdTikTok jzvdStdTikTok = mVerticalViewPager.getChildAt(0).findViewById(R.id.jz_video);
            if (jzvdStdTikTok != null) {
                // reset stops only the player in child 0 and leaves any other player as it is.
                jzvdStdTikTok.reset();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so event handlers stop reaching the fragment once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
