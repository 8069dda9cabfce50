/*
 * Shows class entries in a RecyclerView with a single row layout, filling each row with the item's
 * cover, title, summary, section count and price. The detail button sends the row's id to the one
 * listener set through setOnOrderDetailClickListener; if no listener is set, taps are ignored.
 * setData swaps the held list reference and addData appends into the current list, and both rebind
 * every row.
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
import com.dalbenix.arttraining.entry.ClassListBean;

import java.util.List;

public class MineOrderAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ClassListBean.DataListBean> list;
    private final LayoutInflater layoutInflater;
    /**
     * The single detail-click callback; it stays null until setOnOrderDetailClickListener is
     * called, and each call replaces the previous one.
     */
    private onOrderDetailClickListener onOrderDetailClickListener;

    public MineOrderAdapter(Context context, List<ClassListBean.DataListBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.item_mine_order, viewGroup, false);
        return new MineOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof MineOrderViewHolder) {
            MineOrderViewHolder mineOrderViewHolder = ((MineOrderViewHolder) viewHolder);
            // Held as final so the click listener below keeps this exact item, rather than looking
            // it up by position again when tapped.
            final ClassListBean.DataListBean dataListBean = list.get(i);
            //封面
            GlideUtil.setImag(context, dataListBean.getThumbnail(), mineOrderViewHolder.ivMineOrder);
            //标题
            mineOrderViewHolder.tvMineOrderTitle.setText(dataListBean.getTitle());
            //内容简介
            mineOrderViewHolder.tvMineOrderContent.setText(dataListBean.getContent());
            //章节数
            mineOrderViewHolder.tvMineOrderLink.setText(dataListBean.getZhangjie() + "节");
            //价格
            mineOrderViewHolder.tvMineOrderPrice.setText("¥" + dataListBean.getPrice());
            mineOrderViewHolder.tvMineOrderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked at tap time, so a listener set after binding still
                    // receives taps on rows that are already shown.
                    if (onOrderDetailClickListener != null) {
                        onOrderDetailClickListener.onOrderDetail(dataListBean.getId());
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
     * Replaces the held reference with the given list and rebinds every row; later addData calls
     * append into this new list.
     */
    public void setData(List<ClassListBean.DataListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, so that list must accept additions; every row is rebound,
     * even when nothing was added.
     */
    public void addData(List<ClassListBean.DataListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    class MineOrderViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivMineOrder;
        private TextView tvMineOrderTitle;
        private TextView tvMineOrderContent;
        private TextView tvMineOrderLink;
        private LinearLayout llMineOrderBottom;
        private TextView tvMineOrderPrice;
        private TextView tvMineOrderDetail;

        public MineOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            ivMineOrder = itemView.findViewById(R.id.iv_mine_order);
            tvMineOrderTitle = itemView.findViewById(R.id.tv_mine_order_title);
            tvMineOrderContent = itemView.findViewById(R.id.tv_mine_order_content);
            tvMineOrderLink = itemView.findViewById(R.id.tv_mine_order_link);
            llMineOrderBottom = itemView.findViewById(R.id.ll_mine_order_bottom);
            tvMineOrderPrice = itemView.findViewById(R.id.tv_mine_order_price);
            tvMineOrderDetail = itemView.findViewById(R.id.tv_mine_order_detail);
        }
    }

    /**
     * Stores a single callback; passing null turns detail taps back into no-ops.
     */
    public void setOnOrderDetailClickListener(MineOrderAdapter.onOrderDetailClickListener onOrderDetailClickListener) {
        this.onOrderDetailClickListener = onOrderDetailClickListener;
    }

    public interface onOrderDetailClickListener {
        void onOrderDetail(String id);
    }
}
