/*
 * Shows message rows with content text and creation time, and there is no tap handling. The list
 * given at construction can be replaced with setList or setData, which do the same thing. It can
 * be extended with addList or addData, which likewise match, and all four redraw every row.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.VideoMsgBean;

import java.util.List;

/**
 * Describe:此类描述的是：礼物消息adapter
 */
public class GiftMsgListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VideoMsgBean.DataListBean> list;
    /**
     * Built once from the constructor's context for all row inflation.
     */
    private final LayoutInflater layoutInflater;

    public GiftMsgListAdapter(Context context, List<VideoMsgBean.DataListBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = layoutInflater.inflate(R.layout.item_msg_list, parent, false);
        return new GiftMsgListViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GiftMsgListViewHolder) {
            GiftMsgListViewHolder giftMsgListViewHolder = (GiftMsgListViewHolder) holder;
            // The content and the time come from the same list entry, and the time is shown as
            // getCreateDate returns it, unformatted.
            giftMsgListViewHolder.tvMsgContent.setText(list.get(position).getContent());
            giftMsgListViewHolder.tvMsgTime.setText(list.get(position).getCreateDate());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the given list object itself; it must not be null, since getItemCount reads its size.
     */
    public void setList(List<VideoMsgBean.DataListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the held list, which is the caller's own list object when it came from the
     * constructor or a setter.
     */
    public void addList(List<VideoMsgBean.DataListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    class GiftMsgListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvMsgContent;
        private TextView tvMsgTime;

        public GiftMsgListViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvMsgContent = itemView.findViewById(R.id.tv_msg_content);
            tvMsgTime = itemView.findViewById(R.id.tv_msg_time);
        }
    }

    /**
     * Same effect as setList: the given list object is kept and every row is redrawn.
     */
    public void setData(List<VideoMsgBean.DataListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Same effect as addList: the entries go into the held list and every row is redrawn.
     */
    public void addData(List<VideoMsgBean.DataListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
