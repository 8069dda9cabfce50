/*
 * Plays the video at the "path" intent extra full screen in a JzvdStdTikTok player, with its back
 * button hidden and the close icon finishing the activity. Playback is set up and started in
 * initView. onPause releases every Jzvd player, so leaving the screen stops the video.
 */
package com.dalbenix.arttraining.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.dorrivik.baselibrary.act.BaseFragAct;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.widget.JzvdStdTikTok;

/*预览视频*/
public class PreviewVideoActivity extends BaseFragAct {

    private ImageView ivPerviewClose;

    private JzvdStdTikTok videoPlayer;
    private String path;

    private TextView tvReleaseTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_perview);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.barColor(R.color.black);
        mImmersionBar.init();
        initView();
    }

    private void initView() {
        path = getIntent().getStringExtra("path");

        tvReleaseTitle = findViewById(R.id.tv_release_title);
        videoPlayer = findViewById(R.id.videoPlayer);
        ivPerviewClose = findViewById(R.id.iv_perview_close);
        ivPerviewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        videoPlayer.backButton.setVisibility(View.GONE);
        // These Jzvd settings are static fields, so they apply to every Jzvd player in the app,
        // not just this one.
        Jzvd.SAVE_PROGRESS = false;
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
        // The title is left empty. The poster below is loaded with Glide from the same path.
        videoPlayer.setUp(path, "", Jzvd.SCREEN_FULLSCREEN);
        videoPlayer.startVideoAfterPreloading();
        Glide.with(mContext).load(path).into(videoPlayer.posterImageView);
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }
}
