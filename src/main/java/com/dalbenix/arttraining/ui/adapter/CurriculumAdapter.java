/*
 * Shows course rows with cover, title, text, play count, section count and follower count, in one
 * of two modes chosen by the type given at construction. When type is 3, each row trades the
 * follower, price and play count views for a review button. That button's text, color and handler
 * follow the row's ifPinglun flag, and a row tap reports the kechengId. In any other mode, the
 * price label follows ifMianfei and a row tap reports the row's own id. updateStatu flips one
 * row's review flag and rebinds it, so after a review the button turns into the plain label.
 * setData replaces the list that binding reads, and addData appends to it.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.ClassListBean;

import java.util.List;

/**
 * Describe:此类描述的是：课程目录adapter
 */
public class CurriculumAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ClassListBean.DataListBean> list;
    private onItemClickListener onItemClickListener;

    /**
     * Receives taps on the review button, which is only wired up when type is 3.
     */
    private onItemCommendClickListener onItemCommendClickListener;

    /**
     * Built once from the constructor's context for all row inflation.
     */
    private final LayoutInflater layoutInflater;

    /**
     * Fixed for the adapter's lifetime: 3 selects the review layout in onBindViewHolder, and any
     * other value selects the plain one.
     */
    private final int type;

    public CurriculumAdapter(Context context, List<ClassListBean.DataListBean> list,
                             int type) {
        this.context = context;
        this.list = list;
        this.type = type;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = layoutInflater.inflate(R.layout.item_curriculum_view, parent, false);
        return new CurriculumViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CurriculumViewHolder) {
            CurriculumViewHolder curriculumViewHolder = (CurriculumViewHolder) holder;
            // Each count gets a fixed prefix or suffix: a play count of 120 shows "播放次数：120",
            // zhangjie 8 shows "8节" and guanzhu 35 shows "35人关注".
            GlideUtil.setImag(context, list.get(position).getThumbnail(), curriculumViewHolder.ivCurriculumPic);
            curriculumViewHolder.tvCurriculumTitle.setText(list.get(position).getTitle());
            curriculumViewHolder.tvCurriculumContent.setText(list.get(position).getContent());
            curriculumViewHolder.tvCurriculumPlayCount.setText("播放次数：" + list.get(position).getBofang());
            curriculumViewHolder.tvCurriculumLink.setText(list.get(position).getZhangjie() + "节");
            curriculumViewHolder.tvCurriculumFollowPerson.setText(list.get(position).getGuanzhu() + "人关注");
            //判断是否免费显示
            if (list.get(position).getIfMianfei().equals("0")) {
                // Visibility is set in both branches so a reused holder does not keep the previous
                // row's state; when type is 3 the label is hidden again below, whatever the flag
                // says.
                curriculumViewHolder.tvCurriculumPrice.setVisibility(View.VISIBLE);
            } else {
                curriculumViewHolder.tvCurriculumPrice.setVisibility(View.GONE);
            }
            // The type is final, so every row of one adapter takes the same branch here.
            if (type == 3) {
                curriculumViewHolder.tvCurriculumFollowPerson.setVisibility(View.GONE);
                curriculumViewHolder.tvCurriculumPrice.setVisibility(View.GONE);
                // INVISIBLE keeps the play count's space in the layout, unlike the two GONE views
                // above.
                curriculumViewHolder.tvCurriculumPlayCount.setVisibility(View.INVISIBLE);
                curriculumViewHolder.tvCurriculumCommt.setVisibility(View.VISIBLE);
                // Only the string "0" shows the active review button; any other value shows the
                // reviewed label.
                if (list.get(position).getIfPinglun().equals("0")) {
                    curriculumViewHolder.tvCurriculumCommt.setText("去评价");
                    curriculumViewHolder.tvCurriculumCommt.setTextColor(context.getResources().getColor(R.color.white));
                    curriculumViewHolder.tvCurriculumCommt.setBackgroundResource(R.drawable.bg_btn_main_rect);
                    curriculumViewHolder.tvCurriculumCommt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemCommendClickListener != null) {
                                // The index given here is what updateStatu takes to mark this row
                                // as reviewed, and the listener also gets both ids and the row
                                // item.
                                onItemCommendClickListener.OnItemCommend(position, list.get(position).getKechengId(), list.get(position).getId(), list.get(position));
                            }
                        }
                    });
                } else {
                    curriculumViewHolder.tvCurriculumCommt.setText("已评价");
                    curriculumViewHolder.tvCurriculumCommt.setTextColor(context.getColor(R.color.txt_99));
                    // Resource 0 clears the background and the click handler is dropped, so a reused
                    // holder keeps neither the button style nor the action of an unreviewed row.
                    curriculumViewHolder.tvCurriculumCommt.setBackgroundResource(0);
                    curriculumViewHolder.tvCurriculumCommt.setOnClickListener(null);
                }
                // In this mode the row tap reports getKechengId, while the review button reports
                // both getKechengId and getId.
                curriculumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(list.get(position).getKechengId(), list.get(position));
                        }
                    }
                });
            } else {
                // Outside type 3 the row tap reports the row's own getId, so listeners receive a
                // different id depending on the type.
                curriculumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // The id and item are read from the list when the tap happens, at the
                            // position captured by this bind.
                            onItemClickListener.onItemClick(list.get(position).getId(), list.get(position));
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CurriculumViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCurriculumPic;
        private TextView tvCurriculumTitle;
        private TextView tvCurriculumContent;
        private TextView tvCurriculumCommt;
        private TextView tvCurriculumPlayCount;
        private TextView tvCurriculumLink;
        private TextView tvCurriculumFollowPerson;
        private TextView tvCurriculumPrice;

        public CurriculumViewHolder(View itemView) {
            super(itemView);
            ivCurriculumPic = itemView.findViewById(R.id.iv_curriculum_pic);
            tvCurriculumTitle = itemView.findViewById(R.id.tv_curriculum_title);
            tvCurriculumContent = itemView.findViewById(R.id.tv_curriculum_content);
            tvCurriculumCommt = itemView.findViewById(R.id.tv_curriculum_commt);
            tvCurriculumPlayCount = itemView.findViewById(R.id.tv_curriculum_play_count);
            tvCurriculumLink = itemView.findViewById(R.id.tv_curriculum_link);
            tvCurriculumFollowPerson = itemView.findViewById(R.id.tv_curriculum_follow_person);
            tvCurriculumPrice = itemView.findViewById(R.id.tv_curriculum_price);
        }
    }

    /**
     * The id is the row index, so it moves with the position rather than staying with the course.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the given list object itself; addData and updateStatu later change that same object.
     */
    public void setData(List<ClassListBean.DataListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the held list, which is the caller's own list object when it came from the
     * constructor or setData, then redraws every row.
     */
    public void addData(List<ClassListBean.DataListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Sets ifPinglun to "1", which the type 3 branch treats as reviewed, then rebinds only that
     * row; the index must be within the list.
     */
    public void updateStatu(int index) {
        list.get(index).setIfPinglun("1");
        notifyItemChanged(index);
    }

    public interface onItemClickListener {
        //详情
        void onItemClick(String id, ClassListBean.DataListBean dataListBean);
    }

    public void setOnItemClickListener(CurriculumAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface onItemCommendClickListener {
        //评论
        void OnItemCommend(int index, String kechengId, String id, ClassListBean.DataListBean dataListBean);
    }

    public void setOnItemCommendClickListener(onItemCommendClickListener onItemCommendClickListener) {
        this.onItemCommendClickListener = onItemCommendClickListener;
    }
}
