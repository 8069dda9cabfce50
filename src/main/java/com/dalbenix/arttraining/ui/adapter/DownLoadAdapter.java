/*
 * Lists downloaded videos with cover, name and time, and hands a tapped row's video path to an
 * optional listener. Covers are loaded directly through Glide with the adapter's context. The list
 * comes from the constructor and no method here replaces or extends it, so changes made to it
 * elsewhere show only after a notify call on this adapter.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.VideoInfo;

import java.util.List;

/**
 * Describe:此类描述的是：下载列表adapter
 */
public class DownLoadAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<VideoInfo> list;
    private onVideoClickListener onVideoClickListener;
    /**
     * Built once from the constructor's context for all row inflation.
     */
    private final LayoutInflater layoutInflater;

    public DownLoadAdapter(Context context, List<VideoInfo> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = layoutInflater.inflate(R.layout.item_down_load, parent, false);
        return new DownLoadViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DownLoadViewHolder) {
            DownLoadViewHolder downLoadViewHolder = (DownLoadViewHolder) holder;
            // Glide loads the cover into the holder's image view without blocking the bind, taking
            // whatever getCover returns as its source.
            Glide.with(context).load(list.get(position).getCover()).into(downLoadViewHolder.ivItemDwonload);
            downLoadViewHolder.tvItemDownloadName.setText(list.get(position).getVideoName());
            // The time is shown as getVideoTime returns it, with no formatting here.
            downLoadViewHolder.tvItemDownloadTime.setText(list.get(position).getVideoTime());
            // Replaces any handler from an earlier bind; the path is read from the list at this
            // bind's position when the tap happens.
            downLoadViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while no listener is set.
                    if (onVideoClickListener != null) {
                        onVideoClickListener.onVideoClick(list.get(position).getVideoPath());
                    }
                }
            });
        }
    }

    class DownLoadViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivItemDwonload;
        private TextView tvItemDownloadTime;
        private TextView tvItemDownloadName;

        public DownLoadViewHolder(View itemView) {
            super(itemView);
            ivItemDwonload = itemView.findViewById(R.id.iv_item_dwonload);
            tvItemDownloadTime = itemView.findViewById(R.id.tv_item_download_time);
            tvItemDownloadName = itemView.findViewById(R.id.tv_item_download_name);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The listener receives only the path, not the item or its position.
     */
    public void setOnVideoClickListener(DownLoadAdapter.onVideoClickListener onVideoClickListener) {
        this.onVideoClickListener = onVideoClickListener;
    }

    public interface onVideoClickListener {
        void onVideoClick(String videoPath);
    }
}
