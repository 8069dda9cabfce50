/*
 * Fills a nested list with exactly two rows of the item_video_commend_level layout and has no data
 * source. getItemCount returns a fixed 2, and binding only casts the holder without setting any
 * view, so each row shows what the layout itself contains. The holder looks up the same avatar,
 * name, time, text, reply count and reply list views as VideoCommendAdapter's comment rows,
 * without the like icon.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbenix.arttraining.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoCommendLevelAdapter extends RecyclerView.Adapter {

    private Context context;
    private final LayoutInflater layoutInflater;

    /**
     * Takes only a Context, so there is no list for the row count or contents to follow.
     */
    public VideoCommendLevelAdapter(Context context) {
        this.context=context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_video_commend_level, parent, false);
        return new VideoCommendLevelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // None of the holder's views is set, so both rows look the same.
        if (holder instanceof VideoCommendLevelViewHolder) {
            VideoCommendLevelViewHolder viewHolder = (VideoCommendLevelViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed and does not depend on any data.
        return 2;
    }

    class VideoCommendLevelViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvVideoCommentName;
        private final TextView tvVideoCommentTime;
        private final TextView tvVideoCommentUserCommed;
        private final TextView tvReplyCount;
        private final RecyclerView rvVideoCommendReply;
        private final CircleImageView tvVideoCommentIcon;
        public VideoCommendLevelViewHolder(View view) {
            super(view);

            tvVideoCommentIcon = view.findViewById(R.id.tv_video_comment_icon);
            tvVideoCommentName = view.findViewById(R.id.tv_video_comment_name);
            tvVideoCommentTime = view.findViewById(R.id.tv_video_comment_time);
            tvVideoCommentUserCommed = view.findViewById(R.id.tv_video_comment_user_commed);
            tvReplyCount = view.findViewById(R.id.tv_reply_count);
            rvVideoCommendReply = view.findViewById(R.id.rv_video_commend_reply);
        }
    }
}
