/*
 * Shows the comments on a video with avatar, nickname, text, time, like state and a collapsible
 * block of replies. Replies stay hidden behind a count label until that label is tapped, which
 * builds a VideoReplyAdapter for that comment. A like tap posts to the server through commendLike.
 * Only on success does it flip the item's stored flag and rebind the row, which swaps the icon.
 * Tapping a comment or a reply reports a nickname and comment ids to the single
 * onItemSelectReplyListener, and tapping the avatar opens the commenter's personal center.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.http.BaseCallback;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.VideoCommedBean;
import com.dalbenix.arttraining.ui.activity.PersonalCenterActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class VideoCommendAdapter extends RecyclerView.Adapter {

    private Context context;
    private final LayoutInflater layoutInflater;
    private List<VideoCommedBean.DataListBean> list;
    /**
     * Receives the nickname and comment ids when a comment or one of its replies is tapped,
     * whether that tap comes from this adapter or from a nested VideoReplyAdapter.
     */
    private onItemSelectReplyListener onItemSelectReplyListener;

    public VideoCommendAdapter(Context context, List<VideoCommedBean.DataListBean> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_video_commend, parent, false);
        return new VideoCommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VideoCommendViewHolder) {
            VideoCommendViewHolder viewHolder = (VideoCommendViewHolder) holder;
            GlideUtil.setImag(context, list.get(position).getHeadimg(), viewHolder.tvVideoCommentIcon);
            viewHolder.tvVideoCommentName.setText(list.get(position).getNickname());
            viewHolder.tvVideoCommentUserCommed.setText(list.get(position).getContent());
            viewHolder.tvVideoCommentTime.setText(list.get(position).getCreateDate());

            // Read once per bind and handed to commendLike. The toggle is worked out from this
            // value, and it stays current because each successful toggle calls notifyItemChanged,
            // which binds again.
            String ifDianzan = list.get(position).getIfDianzan();

            // Only the exact value "0" means not liked; any other value shows the liked icon. The
            // value must be non-null.
            if (ifDianzan.equals("0")) {
                //未点赞
                viewHolder.ivVideoCommentLike.setImageResource(R.mipmap.icon_video_detail_like);
            } else {
                //已点赞
                viewHolder.ivVideoCommentLike.setImageResource(R.mipmap.icon_video_collection_have);
            }

            List items = list.get(position).getItems();
            // With no replies both the label and the nested list are hidden. Otherwise the label
            // shows the count and the list stays empty until the label is tapped.
            if (items.size() == 0) {
                viewHolder.tvReplyCount.setVisibility(View.GONE);
                viewHolder.rvVideoCommendReply.setVisibility(View.GONE);
            } else {
                viewHolder.tvReplyCount.setVisibility(View.VISIBLE);
                viewHolder.rvVideoCommendReply.setVisibility(View.VISIBLE);
                viewHolder.tvReplyCount.setText("全部回复（" + items.size() + "）>");
                // A recycled holder drops the replies it showed for its last comment.
                viewHolder.rvVideoCommendReply.setAdapter(null);
                viewHolder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expanding hides the label, so a comment expands at most once per bind.
                        // Each expansion builds a fresh VideoReplyAdapter from the comment's
                        // replies and id.
                        viewHolder.tvReplyCount.setVisibility(View.GONE);
                        viewHolder.rvVideoCommendReply.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                        VideoReplyAdapter replyAdapter = new VideoReplyAdapter(context, list.get(position).getItems(),list.get(position).getId());
                        viewHolder.rvVideoCommendReply.setAdapter(replyAdapter);
                        replyAdapter.setOnItemSelectReplyListener(new VideoReplyAdapter.onItemSelectReplyListener() {
                            @Override
                            public void onItemSelectReply(String nickname, String pinglunId,String pinglunIdMain) {

                                // Reply selections are forwarded unchanged to this adapter's
                                // listener.
                                onItemSelectReplyListener.onItemSelectReply(nickname, pinglunId, pinglunIdMain);
                            }
                        });
                    }
                });

            }

            // The icon does not change on tap. It changes only after the server call succeeds,
            // through the rebind in commendLike.
            viewHolder.ivVideoCommentLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //点赞
                    commendLike(list, position, list.get(position).getId(), viewHolder.ivVideoCommentLike, ifDianzan);
                }
            });
            // Passes the commenter's memberId under the "userId" extra to PersonalCenterActivity.
            viewHolder.tvVideoCommentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String memberId = list.get(position).getMemberId();
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    intent.putExtra("userId", memberId);
                    ActivitySwitcher.start(context, intent);
                }
            });
            // Tapping the comment body reports the comment id as both pinglunId and pinglunIdMain.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onItemSelectReplyListener != null) {
                        onItemSelectReplyListener.onItemSelectReply(list.get(position).getNickname(), list.get(position).getId(), list.get(position).getId());
                    }
                }
            });
        }
    }

    /**
     * Sends uid and pinglunId as JSON to the comment-like endpoint. uid comes from shared
     * preferences and falls back to an empty string. On success the stored flag is set opposite to
     * the ifDianzan value from the caller, so "0" becomes "1" and anything else becomes "0". The
     * row is then rebound. The error, failure and other callbacks leave the list and icon as they
     * were.
     */
    private void commendLike(List<VideoCommedBean.DataListBean> list, int position, String pingLunId, ImageView ivLike, String ifDianzan) {
        String uid = SharePrefUtil.getString(context, "uid", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("pinglunId", pingLunId);
        OkHttpHelper.getInstance().post_json(context, Url.URL_VIDEOCOMMENTLIKE, map, new BaseCallback<BaseBean>() {
            @Override
            public void onSuccess(Response response, BaseBean bean) {
                if (ifDianzan.equals("0")) {
                    list.get(position).setIfDianzan("1");
                } else {
                    list.get(position).setIfDianzan("0");
                }
                notifyItemChanged(position);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onBeforeRequest(Request request) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called on it directly.
        return list.size();
    }

    class VideoCommendViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvVideoCommentName;
        private final TextView tvVideoCommentTime;
        private final ImageView ivVideoCommentLike;
        private final TextView tvVideoCommentUserCommed;
        private final TextView tvReplyCount;
        private final RecyclerView rvVideoCommendReply;
        private final CircleImageView tvVideoCommentIcon;

        public VideoCommendViewHolder(View view) {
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

    /**
     * Replaces the list reference and rebinds all rows.
     */
    public void setData(List<VideoCommedBean.DataListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list in place, so that list must be mutable and the caller's own
     * list is changed too.
     */
    public void addData(List<VideoCommedBean.DataListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();

    }

    public void setOnItemSelectReplyListener(onItemSelectReplyListener onItemSelectReplyListener) {
        this.onItemSelectReplyListener = onItemSelectReplyListener;
    }

    public interface onItemSelectReplyListener {

        /**
         * nickname names the person being answered. The two ids come either unchanged from
         * VideoReplyAdapter or, for a tap on a top-level comment, from that comment.
         */
        void onItemSelectReply(String nickname, String pinglunId, String pinglunIdMain);
    }
}
