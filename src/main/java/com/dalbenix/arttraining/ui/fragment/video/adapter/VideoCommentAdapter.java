/*
 * Binds a list of comment records to RecyclerView rows. Each row shows the course the comment
 * belongs to (thumbnail, title, description, play count, section count) above the commenter's
 * avatar, name, time and text, plus an optional reply. The adapter holds the list by reference:
 * setData swaps it and addData appends into it, and both call notifyDataSetChanged so every
 * visible row is rebound. Tapping a row opens VideoDetailActivity with that row's course id under
 * the "id" extra, started through ActivitySwitcher.
 */
package com.dalbenix.arttraining.ui.fragment.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.MyClassCommntBean;
import com.dalbenix.arttraining.ui.activity.VideoDetailActivity;

import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter {

    private Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Backing rows for the adapter. getItemCount returns its size and onBindViewHolder indexes it
     * directly, so any change to it must be followed by a notify call before the next layout pass.
     */
    private List<MyClassCommntBean.DataListBean> list;

    public VideoCommentAdapter(Context context, List<MyClassCommntBean.DataListBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored and a single holder type covers
        // all positions.
        View view = layoutInflater.inflate(R.layout.item_comment_video, parent, false);
        return new VideoCommentViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever returns VideoCommentViewHolder, so this check passes for
        // every holder this adapter creates.
        if (holder instanceof VideoCommentViewHolder){
            VideoCommentViewHolder items = (VideoCommentViewHolder) holder;
            MyClassCommntBean.DataListBean dataListBean = list.get(position);
            GlideUtil.setImag(context,dataListBean.getThumbnail(),items. ivCurriculumPic);
            items.tvCurriculumTitle.setText(dataListBean.getTitle());
            items.tvCurriculumContent.setText(dataListBean.getKechengContent());
            // Prefixes the raw play count with a label, so a count of 120 becomes "播放次数：120".
            items.tvCurriculumPlayCount.setText("播放次数："+dataListBean.getBofang());
            // Appends the 节 unit to the section count, so 8 becomes "8节".
            items.tvCurriculumLink.setText(dataListBean.getZhangjie()+"节");


            GlideUtil.setImag(context,dataListBean.getHeadimg(),items.tvVideoCommentIcon);
            items.tvVideoCommentUserName.setText(dataListBean.getNickname());
            items.tvVideoCommentTime.setText(dataListBean.getCreateDate());
            items.tvVideoCommentUserCommed.setText(dataListBean.getContent());

            // The reply is shown only when the flag is exactly "1". Any other value sets the view
            // to GONE so it takes no space. The explicit hide also clears a reply that a recycled
            // holder showed for an earlier row.
            if (dataListBean.getIfHuifu().equals("1")){
                items.tvVideoCommentRelpy.setVisibility(View.VISIBLE);
                items.tvVideoCommentRelpy.setText(dataListBean.getHuifuContent());
            }else{
                items.tvVideoCommentRelpy.setVisibility(View.GONE);
            }




            // The listener is set again on every bind and replaces the one left from the row's
            // previous use. It looks up the course id for this position when the row is tapped.
            items.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("id",list.get(position).getKechengId());
                    ActivitySwitcher.start(context,intent);

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding needs no findViewById calls.
     */
    class VideoCommentViewHolder extends RecyclerView.ViewHolder {



        private ImageView ivCurriculumPic;
        private TextView tvCurriculumTitle;
        private TextView tvCurriculumContent;
        private TextView tvCurriculumPlayCount;
        private TextView tvCurriculumLink;
        private LinearLayout llVideoCommentUser;
        private ImageView tvVideoCommentIcon;
        private TextView tvVideoCommentUserName;
        private TextView tvVideoCommentTime;
        private TextView tvVideoCommentUserCommed;
        private TextView tvVideoCommentRelpy;

        public VideoCommentViewHolder(View itemView) {
            super(itemView);

            ivCurriculumPic = itemView.findViewById(R.id.iv_curriculum_pic);
            tvCurriculumTitle = itemView.findViewById(R.id.tv_curriculum_title);
            tvCurriculumContent = itemView.findViewById(R.id.tv_curriculum_content);
            tvCurriculumPlayCount = itemView.findViewById(R.id.tv_curriculum_play_count);
            tvCurriculumLink = itemView.findViewById(R.id.tv_curriculum_link);
            llVideoCommentUser = itemView.findViewById(R.id.ll_video_comment_user);
            tvVideoCommentIcon = itemView.findViewById(R.id.tv_video_comment_icon);
            tvVideoCommentUserName = itemView.findViewById(R.id.tv_video_comment_user_name);
            tvVideoCommentTime = itemView.findViewById(R.id.tv_video_comment_time);
            tvVideoCommentUserCommed = itemView.findViewById(R.id.tv_video_comment_user_commed);
            tvVideoCommentRelpy = itemView.findViewById(R.id.tv_video_comment_relpy);

        }

    }

    public void setData(List<MyClassCommntBean.DataListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * Appends into the list object the adapter already holds rather than into a copy. The list
     * handed to the constructor or to setData therefore grows, and it must support addAll.
     */
    public void addData(List<MyClassCommntBean.DataListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
