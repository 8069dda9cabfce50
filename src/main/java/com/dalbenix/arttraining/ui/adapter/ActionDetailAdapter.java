/*
 * Shows a list of video entries as rows with a cover image and a count, and reports row taps to an
 * optional listener by position. The caller hands in the list at construction, may replace it with
 * setList or extend it with addList, and each of these redraws every row. getItemCount and
 * onBindViewHolder read that same list, so it must not be null. Cover images are loaded through
 * GlideUtil with the adapter's context.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.VideoListBean;

import java.util.List;

/**
 * Describe:此类描述的是：动作详情adapter
 */
public class ActionDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VideoListBean.DataListBean> list;
    private onItemClickListener onItemClickListener;
    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private final LayoutInflater layoutInflater;

    public ActionDetailAdapter(Context context, List<VideoListBean.DataListBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActionDetailViewHolder(layoutInflater.inflate(R.layout.item_action_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ActionDetailViewHolder) {
            ActionDetailViewHolder actionDetailViewHolder = (ActionDetailViewHolder) holder;

            // Appending "" turns the count into a String, so a count of 12 is shown as "12".
            actionDetailViewHolder.tvDetailNums.setText(list.get(position).getHongxinNum() + "");
            GlideUtil.setImag(context, list.get(position).getVideoImg(), actionDetailViewHolder.ivDetailFengmian);
            // Each bind sets a new click handler, replacing the one left by the row this holder
            // showed before, and it reports the position from this bind.
            actionDetailViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until setOnItemClickListener has been called.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the given list object itself rather than a copy, so later changes the caller makes to
     * it appear on the next refresh.
     */
    public void setList(List<VideoListBean.DataListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list currently held, which is the caller's own list object when it came from
     * the constructor or setList.
     */
    public void addList(List<VideoListBean.DataListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    class ActionDetailViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlDetailFengmian;
        private ImageView ivDetailFengmian;
        private TextView tvDetailNums;

        public ActionDetailViewHolder(View itemView) {
            super(itemView);
            rlDetailFengmian = itemView.findViewById(R.id.rl_detail_fengmian);
            ivDetailFengmian = itemView.findViewById(R.id.iv_detail_fengmian);
            tvDetailNums = itemView.findViewById(R.id.tv_detail_nums);
        }
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(ActionDetailAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
