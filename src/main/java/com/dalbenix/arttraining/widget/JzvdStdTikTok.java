/*
 * Keeps the stock JzvdStd chrome hidden by hiding it in init and again wherever the parent can
 * show it. setAllControlsVisiblity forces the top, bottom and progress bar off whatever state asks
 * for them. dissmissControlView hides the progress bar again afterwards, and onClickUiToggle turns
 * a tap into a click on the start button.
 */
package com.dalbenix.arttraining.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

/**
 * Full-screen short-video player: no top or bottom bars, no progress line, the poster fitted
 * whole, and a tap on the picture toggles play and pause.
 */
public class JzvdStdTikTok extends JzvdStd {

    public JzvdStdTikTok(Context context) {
        super(context);
    }

    public JzvdStdTikTok(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        topContainer.setVisibility(GONE);
        bottomContainer.setVisibility(GONE);
        bottomProgressBar.setVisibility(GONE);
        posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int posterImg, int bottomPro, int retryLayout) {
        // Only the three chrome arguments are replaced; the start button, loading, poster and
        // retry keep the visibility the playback state chose.
        super.setAllControlsVisiblity(GONE, GONE, startBtn, loadingPro, posterImg, GONE, retryLayout);
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        // Posted rather than done directly, so it runs on a later pass of the message loop, after
        // the parent's dismissal.
        post(new Runnable() {
            @Override
            public void run() {
                bottomProgressBar.setVisibility(GONE);
            }
        });
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        // Reuses the start button's click handling to toggle play and pause. The containers are
        // then hidden again, because the parent toggle may have shown them.
        startButton.performClick();
        topContainer.setVisibility(GONE);
        bottomContainer.setVisibility(GONE);
    }
}
