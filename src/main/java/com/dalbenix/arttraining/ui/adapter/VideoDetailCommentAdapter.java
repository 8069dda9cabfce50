/*
 * Shows a list of video comments in a RecyclerView, one row per ClassCommendListBean.DataListBean,
 * with avatar, nickname, creation date, comment text and an optional reply. The adapter keeps a
 * reference to the caller's list rather than a copy. setData swaps that reference and addData
 * appends to it, and both then redraw every row. Rows are inflated from item_video_detail_comment
 * and bound by position, so the list should change only through these two calls.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.ClassCommendListBean;

import java.util.List;

public class VideoDetailCommentAdapter extends RecyclerView.Adapter {

    /**
     * Backing list that every bind reads by position; getItemCount returns its size, so it must
     * not be null.
     */
    private List<ClassCommendListBean.DataListBean> list;
    private final LayoutInflater layoutInflater;
    private Context context;

    public VideoDetailCommentAdapter(Context context, List<ClassCommendListBean.DataListBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_video_detail_comment, parent, false);
        return new VideoDetailCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoDetailCommentViewHolder) {
            VideoDetailCommentViewHolder viewHolder = (VideoDetailCommentViewHolder) holder;
            ClassCommendListBean.DataListBean dataListBean = list.get(position);
            // The avatar comes from the item's headimg, which is handed to GlideUtil.setImag with
            // this row's image view.
            GlideUtil.setImag(context, dataListBean.getHeadimg(), viewHolder.tvVideoCommentIcon);
            viewHolder.tvVideoCommentUserName.setText(dataListBean.getNickname());
            viewHolder.tvVideoCommentTime.setText(dataListBean.getCreateDate());
            viewHolder.tvVideoCommentUserCommed.setText(dataListBean.getContent());
            // The reply text is shown only when getIfHuifu is exactly "1". Any other value sets it
            // GONE, which also hides a reply left visible by a recycled row.
            if (dataListBean.getIfHuifu().equals("1")) {//评论是否回复
                //有回复
                viewHolder.tvVideoCommentRelpy.setVisibility(View.VISIBLE);
                viewHolder.tvVideoCommentRelpy.setText(dataListBean.getHuifuContent());
            } else {
                //没回复
                viewHolder.tvVideoCommentRelpy.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class VideoDetailCommentViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout llVideoCommentUser;
        private final ImageView tvVideoCommentIcon;
        private final TextView tvVideoCommentUserName;
        private final TextView tvVideoCommentTime;
        private final TextView tvVideoCommentUserCommed;
        private final TextView tvVideoCommentRelpy;

        public VideoDetailCommentViewHolder(View view) {
            super(view);
            llVideoCommentUser = view.findViewById(R.id.ll_video_comment_user);
            tvVideoCommentIcon = view.findViewById(R.id.tv_video_comment_icon);
            tvVideoCommentUserName = view.findViewById(R.id.tv_video_comment_user_name);
            tvVideoCommentTime = view.findViewById(R.id.tv_video_comment_time);
            tvVideoCommentUserCommed = view.findViewById(R.id.tv_video_comment_user_commed);
            tvVideoCommentRelpy = view.findViewById(R.id.tv_video_comment_relpy);
        }
    }

    /**
     * Replaces the held list with the given one, then redraws every row.
     */
    public void setData(List<ClassCommendListBean.DataListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object currently held, which is the same object the caller passed to
     * the constructor or setData. That list must therefore support addAll, and the caller sees it
     * grow.
     */
    public void addData(List<ClassCommendListBean.DataListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
