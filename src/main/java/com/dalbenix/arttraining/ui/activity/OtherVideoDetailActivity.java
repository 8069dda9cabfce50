/*
 * Shows one video full screen and lets the viewer act on it. Once the views are bound, a single
 * detail request fills the player, avatar, counters and the follow, like and sex styling, and
 * keeps the response in bean. Every later action reads or flips that shared bean. Follow and like
 * each use one toggle endpoint, and the flag read at tap time decides which way the screen changes
 * on success. The video's owner gets a delete button instead of follow, and leaving the screen
 * releases all players.
 */
package com.dalbenix.arttraining.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.gyf.immersionbar.ImmersionBar;
import com.dorrivik.baselibrary.act.BaseFragAct;
import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.dialog.HintDialog;
import com.dalbenix.arttraining.dialog.SendGiftBottomDialog;
import com.dalbenix.arttraining.dialog.SendGiftUserDialog;
import com.dalbenix.arttraining.dialog.ShareVideoBottomDialog;
import com.dalbenix.arttraining.dialog.VideoCommedDialog;
import com.dalbenix.arttraining.entry.VideoDetailBean;
import com.dalbenix.arttraining.ui.fragment.mine.ComplaintFra;
import com.dalbenix.arttraining.widget.JzvdStdTikTok;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import okhttp3.Response;

/**
 * Full-screen detail for one video, loaded by the "videoId" extra, with follow, like, gift,
 * comment, share, complaint and delete actions. The "otherId" extra is read but not used by anything
 * here.
 */
public class OtherVideoDetailActivity extends BaseFragAct implements View.OnClickListener {

    /**
     * Video to show, from the intent; it is sent with the detail, delete and like requests and
     * handed to the gift and comment dialogs.
     */
    private String videoId;
    /**
     * Author of the loaded video, set only when the detail arrives; compared with userId to pick
     * the gift dialog and passed to the profile screen.
     */
    private String mAuthorId;
    private String otherId;
    private JzvdStdTikTok jzVideo;
    private ImageView naviLeft;
    private CircleImageView ivVideoHeader;
    private ImageView ivVideoFollow;
    private TextView  tvVideoCollection;
    private TextView tvVideoGift;
    private TextView tvVideoCommend;
    private TextView tvVideoShare;
    private ImageView ivVideoComplaint;
    private ImageView ivVideoDelete;
    private TextView tvVideoTitleTime;
    private TextView tvVideoContent;
    /**
     * Last detail response, null until initVideoDetail succeeds; followUser and collectionVideo
     * update its flags in place, so the next tap toggles the other way.
     */
    private VideoDetailBean bean;
    private RelativeLayout rlUserHeart;
    private ImageView ivUserSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_video_detail);
        // Black system bars to match the full-screen black player.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.barColor(R.color.black);
        mImmersionBar.init();
        initView();
    }

    private void initView() {
        videoId = getIntent().getStringExtra("videoId");
        otherId = getIntent().getStringExtra("otherId");
        jzVideo = findViewById(R.id.jz_video);
        naviLeft = findViewById(R.id.navi_left);
        ivVideoHeader = findViewById(R.id.iv_video_header);
        ivVideoFollow = findViewById(R.id.iv_video_follow);
        tvVideoCollection = findViewById(R.id.tv_video_collection);
        tvVideoGift = findViewById(R.id.tv_video_gift);
        tvVideoCommend = findViewById(R.id.tv_video_commend);
        tvVideoShare = findViewById(R.id.tv_video_share);
        ivVideoComplaint = findViewById(R.id.iv_video_complaint);
        ivVideoDelete = findViewById(R.id.iv_video_delete);
        tvVideoTitleTime = findViewById(R.id.tv_video_title_time);
        tvVideoContent = findViewById(R.id.tv_video_content);
        rlUserHeart = findViewById(R.id.rl_user_heart);
        ivUserSex = findViewById(R.id.iv_user_sex);

        // The request goes out before the listeners are attached, but its answer comes later, so
        // taps can land while bean is still null; onClick guards for that.
        initVideoDetail();

        initListener();
    }

    private void initListener() {
        naviLeft.setOnClickListener(this);
        ivVideoHeader.setOnClickListener(this);
        ivVideoFollow.setOnClickListener(this);
        tvVideoCollection.setOnClickListener(this);
        tvVideoGift.setOnClickListener(this);
        tvVideoCommend.setOnClickListener(this);
        tvVideoShare.setOnClickListener(this);
        ivVideoComplaint.setOnClickListener(this);
        ivVideoDelete.setOnClickListener(this);
    }

    /**
     * Posts the user and videoId to the detail endpoint and fills the whole screen from the
     * answer; on error nothing is shown and bean stays null.
     */
    private void initVideoDetail() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", userId);
        paramsMap.put("videoId", videoId);
        OkHttpHelper.getInstance().post_json(this, Url.URL_VIDEODETAIL, paramsMap, new SpotsCallBack<VideoDetailBean>(this) {

            @Override
            public void onSuccess(Response response, VideoDetailBean t) {
                bean = t;
                mAuthorId = t.getAuthorId();
                // Both flags are static on Jzvd, so they hold for every player in the process:
                // progress is not saved, and the Wi-Fi prompt counts as already shown.
                Jzvd.SAVE_PROGRESS = false;
                Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
                // The player is set up directly in full-screen mode and started at once.
                jzVideo.setUp(t.getVideo(), "", Jzvd.SCREEN_FULLSCREEN);
                jzVideo.startVideoAfterPreloading();
                GlideUtil.setImag(OtherVideoDetailActivity.this, t.getHeadimg(), ivVideoHeader);
                tvVideoCollection.setText(t.getHongxinNum());
                tvVideoGift.setText(t.getGiftNum());
                tvVideoCommend.setText(t.getPinglunNum());
                tvVideoShare.setText(t.getZhuanfaNum());
                tvVideoTitleTime.setText(t.getNickname());
                tvVideoContent.setText(t.getTitle());
                // A null sex keeps the layout's default styling; "男" picks the boy style and any
                // other value the girl style.
                if (t.getSex() != null) {
                    if (t.getSex().equals("男")) {
                        rlUserHeart.setBackgroundResource(R.drawable.bg_video_user_heart);
                        ivUserSex.setImageResource(R.mipmap.icon_user_heart_boy);
                    } else {
                        rlUserHeart.setBackgroundResource(R.drawable.bg_video_user_heart_girl);
                        ivUserSex.setImageResource(R.mipmap.icon_user_heart_girl);
                    }
                }
                // "0" means the viewer does not follow the author yet; any other value shows the
                // followed icon.
                if (t.getIfGuanzhu().equals("0")){
                    ivVideoFollow.setImageResource(R.mipmap.icon_video_follow_user);
                }else {
                    ivVideoFollow.setImageResource(R.mipmap.icon_video_follow_user_success);
                }
                // Only the liked state swaps the drawable; "0" keeps the one from the layout. The
                // bounds must be set because setCompoundDrawables draws with the drawable's own
                // bounds, which start empty.
                if (!t.getIfHongxin().equals("0")){
                    Drawable topDrawable = mContext.getResources().getDrawable(R.mipmap.icon_video_collection_have);
                    topDrawable.setBounds(0, 0,
                            topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    tvVideoCollection.setCompoundDrawables(null, topDrawable, null, null);
                }
                // On one's own video the follow button is hidden and delete is offered.
                if (t.getAuthorId().equals(userId)){
                    ivVideoFollow.setVisibility(View.GONE);
                    ivVideoDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every action but back and comments reads the detail, so until it has arrived (or when
        // it failed) a tap on one does nothing.
        if (bean == null && v.getId() != R.id.navi_left && v.getId() != R.id.tv_video_commend) {
            return;
        }
        switch (v.getId()){
            case R.id.navi_left:
                finish();
                break;
            case R.id.iv_video_header:
                // Opens the author's profile, passing mAuthorId under the "userId" key.
                Intent intent = new Intent(this, PersonalCenterActivity.class);
                intent.putExtra("userId", mAuthorId);
                ActivitySwitcher.start(this, intent);
                break;
            case R.id.iv_video_follow:
                // Passes the follow flag as it is now; followUser flips it on success.
                followUser(bean.getAuthorId(), bean.getIfGuanzhu());
                break;
            case R.id.tv_video_collection:
                String ifHongxin = bean.getIfHongxin();
                collectionVideo(videoId, ifHongxin);
                break;
            case R.id.tv_video_gift:
                // The author gets the dialog of received gifts; anyone else gets the send dialog,
                // which is handed the gift counter view.
                if (mAuthorId.equals(userId)){
                    new SendGiftUserDialog(videoId).show(getSupportFragmentManager(), "recivergift");
                }else {
                    new SendGiftBottomDialog(videoId, tvVideoGift).show(getSupportFragmentManager(), "sendgift");
                }
                break;
            case R.id.tv_video_commend:
                // Needs only videoId from the intent, which is why the guard above lets it through
                // before the detail arrives.
                new VideoCommedDialog(videoId, tvVideoCommend).show(getSupportFragmentManager(), "commend");
                break;
            case R.id.tv_video_share:
                new ShareVideoBottomDialog(this, bean, tvVideoShare).show(getSupportFragmentManager(), "share");
                break;
            case R.id.iv_video_complaint:
                Bundle bundle = new Bundle();
                // The complaint uses the id from the loaded detail, not the intent's videoId.
                bundle.putString("videoId", bean.getId());
                ActivitySwitcher.startFragment(mContext, ComplaintFra.class, bundle);
                break;
            case R.id.iv_video_delete:
                // Only the right-hand confirm button deletes; the left one just closes the dialog.
                new HintDialog(this, "是否删除该视频？", "取消", "确定", new HintDialog.OnClick() {
                    @Override
                    public void onRightClickListener() {
                        deleteVideo(bean.getId());
                    }

                    @Override
                    public void onLeftClickListener() {

                    }
                }).show();
                break;
        }
    }

    /**
     * Follows and unfollows through one endpoint; which one happened is taken from guanzhu, the
     * flag at tap time. For example, with guanzhu "0": a followed toast, the followed icon, and
     * bean set to "1", so the next tap unfollows.
     */
    private void followUser(String authorId, String guanzhu) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", userId);
        paramsMap.put("otherId", authorId);
        OkHttpHelper.getInstance().post_json(this, Url.URL_FOLLOWUSER, paramsMap, new SpotsCallBack<BaseBean>(this) {

            @Override
            public void onSuccess(Response response, BaseBean t) {
                if (guanzhu.equals("0")){
                    ToastUtil.show("关注成功");
                    ivVideoFollow.setImageResource(R.mipmap.icon_video_follow_user_success);
                    bean.setIfGuanzhu("1");
                }else {
                    ToastUtil.show("取消关注成功");
                    ivVideoFollow.setImageResource(R.mipmap.icon_video_follow_user);
                    bean.setIfGuanzhu("0");
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * On success the screen is closed; on error it stays open with no message.
     */
    private void deleteVideo(String videoId) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", userId);
        paramsMap.put("videoId", videoId);
        OkHttpHelper.getInstance().post_json(this, Url.URL_DELETEVIDEO, paramsMap, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                    ToastUtil.show("删除成功");
                    finish();
            }
            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * 视频点赞
     * @param videoId
     * @param ifHongxin
     */
    private void collectionVideo(String videoId, String ifHongxin) {
        // Likes and unlikes through one endpoint, with the direction taken from ifHongxin at tap
        // time; on success it flips bean's flag, the heart drawable and the counter together.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", userId);
        paramsMap.put("videoId", videoId);
        OkHttpHelper.getInstance().post_json(this, Url.URL_COLLECTIONVIDEO, paramsMap, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (ifHongxin.equals("0")){
                    bean.setIfHongxin("1");
                    Drawable topDrawable = getResources().getDrawable(R.mipmap.icon_video_collection_have);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    tvVideoCollection.setCompoundDrawables(null, topDrawable, null, null);
                    // The counter is read back from the TextView, so its text must be a plain
                    // integer: "12" becomes "13" here and "11" in the unlike branch.
                    int count = Integer.parseInt(tvVideoCollection.getText().toString()) + 1;
                    tvVideoCollection.setText(String.valueOf(count));
                }else {
                    bean.setIfHongxin("0");
                    Drawable topDrawable = getResources().getDrawable(R.mipmap.icon_video_collection);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    tvVideoCollection.setCompoundDrawables(null, topDrawable, null, null);
                    int count = Integer.parseInt(tvVideoCollection.getText().toString()) - 1;
                    tvVideoCollection.setText(String.valueOf(count));
                }
            }
            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every Jzvd player in the process, so leaving this screen stops playback;
        // nothing in this class starts it again on return.
        Jzvd.releaseAllVideos();
    }
}
