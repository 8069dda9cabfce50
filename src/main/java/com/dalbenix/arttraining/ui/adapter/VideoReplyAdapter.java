/*
 * Lists the replies under one video comment, each row showing avatar, nickname, text, time and a
 * like icon. Tapping the avatar opens PersonalCenterActivity for that member when
 * AppConsts.USER_ISVIP is "1"; otherwise it shows a HintDialog whose right button opens
 * VipEquityFra. Tapping the like icon posts to the like endpoint, and on success it flips the
 * row's ifDianzan flag and rebinds the row. Tapping the row reports the reply to the listener set
 * with setOnItemSelectReplyListener, together with the parentId fixed at construction.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.dialog.HintDialog;
import com.dalbenix.arttraining.entry.VideoCommedBean;
import com.dalbenix.arttraining.ui.activity.PersonalCenterActivity;
import com.dalbenix.arttraining.ui.fragment.mine.VipEquityFra;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class VideoReplyAdapter extends RecyclerView.Adapter {

    /**
     * Reply rows, read by position; the like handler writes the toggled flag back into these
     * items.
     */
    private List<VideoCommedBean.DataListBean.ItemsBean> list;
    private final LayoutInflater layoutInflater;
    private Context context;

    public VideoReplyAdapter(Context context, List<VideoCommedBean.DataListBean.ItemsBean> list, String parentId) {
        this.context = context;
        this.list = list;
        this.parentId = parentId;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_video_commend, parent, false);
        return new VideoReplyViewHolder(view);
    }
    /**
     * Set once in the constructor and passed unchanged in every onItemSelectReply call, so all
     * rows of one adapter share it.
     */
    private final String parentId;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoReplyViewHolder) {
            VideoReplyViewHolder viewHolder = (VideoReplyViewHolder) holder;
            // The item layout has a reply count and a nested list that this adapter never shows.
            // Hiding them on every bind keeps recycled rows consistent.
            viewHolder.tvReplyCount.setVisibility(View.GONE);
            viewHolder.rvVideoCommendReply.setVisibility(View.GONE);
            //头像
            GlideUtil.setImag(context, list.get(position).getHeadimg(), viewHolder.tvVideoCommentIcon);
            // Captured at bind time and used by the like listener below; it is refreshed only when
            // the row is bound again.
            String ifDianzan = list.get(position).getIfDianzan();
            // Only "0" counts as not liked; any other value shows the liked icon.
            if (ifDianzan.equals("0")) {//是否点赞
                //没点赞
                viewHolder.ivVideoCommentLike.setImageResource(R.mipmap.icon_video_detail_like);
            } else {
                //点赞
                viewHolder.ivVideoCommentLike.setImageResource(R.mipmap.icon_video_collection_have);
            }
            //name
            if (list.get(position).getOtherNickname() != null) {
                // With nickname X and other nickname Y this shows "X  回复  Y". When there is no
                // other nickname, only X appears.
                viewHolder.tvVideoCommentName.setText(list.get(position).getNickname() + "  回复  " + list.get(position).getOtherNickname());
            } else {
                viewHolder.tvVideoCommentName.setText(list.get(position).getNickname());

            }
            //评论文本
            viewHolder.tvVideoCommentUserCommed.setText(list.get(position).getContent());
            //评论时间
            viewHolder.tvVideoCommentTime.setText(list.get(position).getCreateDate());
            //头像监听
            viewHolder.tvVideoCommentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String isUserInfoSend = AppConsts.USER_ISVIP;
                    // Only a value of exactly "1" opens the member's page, passing their memberId
                    // as the "userId" extra. Any other value goes to the dialog.
                    if (isUserInfoSend.equals("1")) {
                        String memberId = list.get(position).getMemberId();
                        Intent intent = new Intent(context, PersonalCenterActivity.class);
                        intent.putExtra("userId", memberId);
                        ActivitySwitcher.start(context, intent);
                    } else {
                        new HintDialog(context, "VIP可以查看用户信息，是否开通", "取消", "去开通", new HintDialog.OnClick() {

                            @Override
                            public void onRightClickListener() {
                                // The cast requires the constructor's context to be an Activity
                                // whenever the right button is chosen.
                                ActivitySwitcher.startFragment((Activity) context, VipEquityFra.class);
                            }

                            @Override
                            public void onLeftClickListener() {

                            }
                        }).show();
                    }
                }
            });
            //点赞监听
            viewHolder.ivVideoCommentLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position and ifDianzan are the values captured when this row was last bound.
                    commendLike(list, position, list.get(position).getId(), viewHolder.ivVideoCommentLike, ifDianzan);
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectReplyListener != null) {
                        selectReplyListener.onItemSelectReply(list.get(position).getNickname(), list.get(position).getId(), parentId);
                    }
                }
            });
        }
    }

    /**
     * Sends uid and the reply id (as pinglunId) to Url.URL_VIDEOCOMMENTLIKE; uid is read from
     * shared preferences, with "" when it is absent. The toggle uses the ifDianzan passed in, not
     * a fresh read of the item: "0" becomes "1" and anything else becomes "0". notifyItemChanged
     * then rebinds the row, so the icon and the captured flag both update. For example, a tap on
     * an unliked row sets "1" on success, and the rebound listener sends the next tap with "1".
     */
    private void commendLike(List<VideoCommedBean.DataListBean.ItemsBean> list, int position, String pinglunId, ImageView likeView, String ifDianzan) {
        String uid = SharePrefUtil.getString(context, "uid", "");
        Map<String, Object> post = new HashMap<>();
        post.put("uid", uid);
        post.put("pinglunId", pinglunId);
        OkHttpHelper.getInstance().post_json(context, Url.URL_VIDEOCOMMENTLIKE, post, new SpotsCallBack<BaseBean>(context) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (ifDianzan.equals("0")) {
                    list.get(position).setIfDianzan("1");
                } else {
                    list.get(position).setIfDianzan("0");
                }
                notifyItemChanged(position);
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Optional; while it is null, row taps do nothing.
     */
    private onItemSelectReplyListener selectReplyListener;

    public void setOnItemSelectReplyListener(onItemSelectReplyListener selectReplyListener) {
        this.selectReplyListener = selectReplyListener;
    }

    public interface onItemSelectReplyListener {
        /**
         * Receives the tapped reply's nickname and id, plus the adapter's parentId.
         */
        void onItemSelectReply(String nickName, String videoCommendId, String parentId);
    }

    class VideoReplyViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView tvVideoCommentIcon;
        private final TextView tvVideoCommentName;
        private final TextView tvVideoCommentTime;
        private final ImageView ivVideoCommentLike;
        private final RecyclerView rvVideoCommendReply;
        private final TextView tvVideoCommentUserCommed;
        private final TextView tvReplyCount;

        public VideoReplyViewHolder(View view) {
            super(view);
            tvVideoCommentIcon = view.findViewById(R.id.tv_video_comment_icon);
            tvVideoCommentName = view.findViewById(R.id.tv_video_comment_name);
            tvVideoCommentTime = view.findViewById(R.id.tv_video_comment_time);
            ivVideoCommentLike = view.findViewById(R.id.iv_video_commend_like);
            tvVideoCommentUserCommed = view.findViewById(R.id.tv_video_comment_user_commed);
            tvReplyCount = view.findViewById(R.id.tv_reply_count);
            rvVideoCommendReply = view.findViewById(R.id.rv_video_commend_reply);
        }
    }
}
