/*
 * Shows the name of each VipEquityBean.DataListBean as one text row inflated from item_vip_equity.
 * The list starts as the one given to the constructor and is replaced wholesale by setData, which
 * redraws every row.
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
import com.dalbenix.arttraining.entry.VipEquityBean;

import java.util.List;

public class VipEquityAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied; getItemCount reads its size, so it must not be null.
     */
    private List<VipEquityBean.DataListBean> list;
    private final LayoutInflater mLayoutInflater;

    private Context mContext;



    public VipEquityAdapter(Context context, List<VipEquityBean.DataListBean> list) {
        this.mContext = context;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_vip_equity, parent, false);
        return new VipEquityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VipEquityViewHolder) {
            VipEquityViewHolder viewHolder = (VipEquityViewHolder) holder;
            // Only the name field of each entry is displayed.
            viewHolder.mTvVipEquity.setText(list.get(position).getName());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Takes the bean's own data list by reference and redraws every row. getDataList must not
     * return null, since getItemCount reads its size next.
     */
    public void setData(VipEquityBean vipEquityBean) {
        list = vipEquityBean.getDataList();
        notifyDataSetChanged();
    }

    class VipEquityViewHolder extends RecyclerView.ViewHolder{

        private final TextView mTvVipEquity;

        public VipEquityViewHolder(View view) {
            super(view);
            mTvVipEquity = view.findViewById(R.id.tv_vip_equity);
        }
    }
}
