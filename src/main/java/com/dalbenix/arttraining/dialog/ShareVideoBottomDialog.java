/*
 * Shows a short bottom sheet with four share targets for one video: two go through a WeChat helper
 * and two through the Tencent QQ SDK. initView records the video id in a static AppConsts field,
 * starts loading a thumbnail bitmap, creates the shared Tencent instance on first use, and wires
 * each button to build its request from the video's id, title and cover URL. The WeChat buttons
 * pass the thumbnail field, which is null until Glide delivers it; the QQ buttons pass the cover
 * URL instead. A sheet recreated from saved state closes, because it has lost the caller's video.
 */
package com.dalbenix.arttraining.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.http.Url;
import com.tencent.tauth.Tencent;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.VideoListBean;
import com.dalbenix.arttraining.util.BaseUiListener;
import com.dalbenix.arttraining.util.WxLoginUtil;

public class ShareVideoBottomDialog extends BottomSheetDialogFragment {

    private TextView tvShareWechatFriend;
    private TextView tvShareWechatCircle;
    private TextView tvShareWechatQq;
    private TextView tvShareWechatQqzone;
    /**
     * Static, so one Tencent instance is shared by every sheet; it is created from mAppid the
     * first time initView runs.
     */
    public static Tencent mTencent;
    /**
     * Read only when mTencent is first created, so changing it later has no effect on an existing
     * instance.
     */
    public static String mAppid = "YOUR_QQ_APP_ID";
    private TextView shareVideo;
    private VideoListBean.DataListBean mBean;
    /**
     * The caller's context is used only for the Glide thumbnail load. The Tencent setup and the
     * app name lookup use getContext().
     */
    private Context context;
    /**
     * Starts null and is set by the Glide callback; a WeChat share tapped before then passes null.
     */
    private Bitmap bitmap;

    /**
     * For the system, which recreates a showing sheet after a rotation or a restored process; such
     * a sheet has lost the caller's video and TextView and closes (see onCreate).
     */
    public ShareVideoBottomDialog() {
        this(null, null, null);
    }

    public ShareVideoBottomDialog(Context context, VideoListBean.DataListBean bean,TextView shareVideo) {
        super();
        this.mBean = bean;
        this.shareVideo = shareVideo;
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A rebuilt sheet has no video bean, so it is closed instead of being shown.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetStyle);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.BottomSheetStyle);
            }
            //此处可使用自定义View即可
            initView(dialog);
            return dialog;
        }
    }

    private void initView(BottomSheetDialog dialog) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_video_layout, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The sheet is a fifth of the screen height, for example 400 px on a 2000 px display.
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.2);
        view.setLayoutParams(layoutParams);

        // The id goes into a static field before any share starts, and it stays there after the
        // sheet closes.
        AppConsts.SHARE_VIDEOID = mBean.getId();

        bitmap = null;
        // The cover is decoded at 200 by 200 px, which keeps the bitmap handed to WeChat small.
        RequestOptions options = new RequestOptions().override(200, 200);
        Glide.with(context).asBitmap()
                .apply(options)
                .load(mBean.getVideoImg())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        bitmap = resource;
                    }
                });

        // The instance is created only once per process; later sheets reuse it.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, getContext());
        }
        tvShareWechatFriend = view.findViewById(R.id.tv_share_wechat_friend);
        tvShareWechatCircle = view.findViewById(R.id.tv_share_wechat_circle);
        tvShareWechatQq = view.findViewById(R.id.tv_share_wechat_qq);
        tvShareWechatQqzone = view.findViewById(R.id.tv_share_wechat_qqzone);

        tvShareWechatFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each WeChat click sets the share type to "video" and calls initWx before
                // shareVideoUrl.
                AppConsts.WECHAT_SHARE_TYPE = "video";
                WxLoginUtil.initWx(getActivity());
                String title = mBean.getTitle();
                // The link is the share base URL followed by the video id. The two WeChat buttons
                // differ only in the last argument, 0 here and 1 for the other button.
                WxLoginUtil.shareVideoUrl(Url.URLSHAREVIDEO + mBean.getId(), "艺起秀出自我，创造美好生活", bitmap, title, 0);
            }
        });
        tvShareWechatCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConsts.WECHAT_SHARE_TYPE = "video";
                WxLoginUtil.initWx(getActivity());
                String title = mBean.getTitle();
                WxLoginUtil.shareVideoUrl(Url.URLSHAREVIDEO + mBean.getId(), "艺起秀出自我，创造美好生活", bitmap, title, 1);
            }
        });
        tvShareWechatQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The QQ share bundle links to the same URL as WeChat, with the cover URL as its
                // image, the title as its summary, and the app name read from resources.
                Bundle bundle = new Bundle();
                bundle.putInt("req_type", 1);
                bundle.putString("title", "艺起秀出自我，创造美好生活");
                bundle.putString("summary", mBean.getTitle());
                bundle.putString("targetUrl", Url.URLSHAREVIDEO + mBean.getId());
                bundle.putString("imageUrl", mBean.getVideoImg());
                bundle.putString("appName", getContext().getResources().getString(R.string.app_name));
                bundle.putString("cflag", "艺起秀");
                mTencent.shareToQQ(getActivity(), bundle, new BaseUiListener());
            }
        });

        tvShareWechatQqzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same fields as the QQ share but without appName and cflag, sent through
                // shareToQzone.
                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", "艺起秀出自我，创造美好生活");
                params.putString("summary", mBean.getTitle());
                params.putString("targetUrl", Url.URLSHAREVIDEO + mBean.getId());
                params.putString("imageUrl", mBean.getVideoImg());
                mTencent.shareToQzone(getActivity(), params, new BaseUiListener());
            }
        });

    }

}
