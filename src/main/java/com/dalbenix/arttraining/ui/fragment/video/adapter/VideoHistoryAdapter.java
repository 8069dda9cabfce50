/*
 * Shows the user's watched-course history as RecyclerView rows. Each row has a picture, title,
 * content, play count, section count, follower count and a price label. The list is held by
 * reference and replaced through setData, which rebinds every row. Tapping a row opens
 * VideoDetailActivity with that record's class id under the "id" extra.
 */
package com.dalbenix.arttraining.ui.fragment.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.ClassHistoryBean;
import com.dalbenix.arttraining.ui.activity.VideoDetailActivity;

import java.util.List;

public class VideoHistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Row source read by getItemCount and onBindViewHolder. Only setData replaces it, and setData
     * always notifies afterwards.
     */
    private List<ClassHistoryBean> list;

    public VideoHistoryAdapter(Context context, List<ClassHistoryBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout and holder type serve all rows, so viewType is not used.
        View view = layoutInflater.inflate(R.layout.item_mine_video_history, parent, false);
        return new VideoHistoryItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoHistoryItemViewHolder){
            VideoHistoryItemViewHolder items = (VideoHistoryItemViewHolder) holder;
            GlideUtil.setImag(context,list.get(position).getImg(),items.ivCurriculumPic);
            items.tvCurriculumTitle.setText(list.get(position).getTitle());
            items.tvCurriculumContent.setText(list.get(position).getContent());
            // Labels the play count, so 45 is shown as "播放次数：45".
            items.tvCurriculumPlayCount.setText("播放次数："+list.get(position).getPlayNum());
            items.tvCurriculumLink.setText(list.get(position).getLink()+"节");
            // Appends the follower suffix, so a count of 35 reads "35人关注".
            items.tvCurriculumFollowPerson.setText(list.get(position).getFollowNum()+"人关注");

            items.tvCurriculumFollowPerson.setText(list.get(position).getFollowNum()+"人关注");

            // The price label is visible only when getIsFree returns exactly "0", and any other
            // value hides it. Both branches set visibility so a recycled holder never keeps the
            // previous row's state.
            if (list.get(position).getIsFree().equals("0")){
                items.tvCurriculumPrice.setVisibility(View.VISIBLE);
            }else{
                items.tvCurriculumPrice.setVisibility(View.GONE);
            }



            // Rebinding replaces the click listener. The class id is fetched from the list when
            // the row is tapped.
            items.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("id",list.get(position).getClassId());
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
     * Caches the row's child views once at inflation. cardCurriculumPic is looked up here but not
     * touched during binding.
     */
    class VideoHistoryItemViewHolder extends RecyclerView.ViewHolder {



        private CardView cardCurriculumPic;
        private ImageView ivCurriculumPic;
        private TextView tvCurriculumTitle;
        private TextView tvCurriculumContent;
        private TextView tvCurriculumPlayCount;
        private TextView tvCurriculumLink;
        private TextView tvCurriculumFollowPerson;
        private TextView tvCurriculumPrice;

        public VideoHistoryItemViewHolder(View itemView) {
            super(itemView);

            cardCurriculumPic = itemView.findViewById(R.id.card_curriculum_pic);
            ivCurriculumPic = itemView.findViewById(R.id.iv_curriculum_pic);
            tvCurriculumTitle = itemView.findViewById(R.id.tv_curriculum_title);
            tvCurriculumContent = itemView.findViewById(R.id.tv_curriculum_content);
            tvCurriculumPlayCount = itemView.findViewById(R.id.tv_curriculum_play_count);
            tvCurriculumLink = itemView.findViewById(R.id.tv_curriculum_link);
            tvCurriculumFollowPerson = itemView.findViewById(R.id.tv_curriculum_follow_person);
            tvCurriculumPrice = itemView.findViewById(R.id.tv_curriculum_price);
        }

    }

    /**
     * Stores the given list itself rather than a copy, then rebinds all rows. Later changes the
     * caller makes to that list show up only after another notify.
     */
    public void setData(List<ClassHistoryBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
