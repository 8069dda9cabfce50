/*
 * Lists top-up choices, each row showing an amount and a price, and gives the row whose check flag
 * is true a different background. The adapter only reads check. A tap passes the row position to
 * the listener, so whatever changes the flags must then refresh the rows for the highlight to
 * move.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.ResutBean;

import java.util.List;

public class ChongzhiAdapter extends RecyclerView.Adapter<ChongzhiAdapter.MyHolder> {

    private Context context;
    private List<ResutBean.DataList> list;
    private OnItemClickListener onItemClickListener;

    public ChongzhiAdapter(Context context, List<ResutBean.DataList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ChongzhiAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chongzhi, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        holder.tvNumber.setText(list.get(position).androidDou);
        // The price gets the 元 suffix, so a money value of 30 is shown as "30元".
        holder.tvPrice.setText(list.get(position).money + "元");

        // Both branches set a background, so a reused holder never keeps the highlight of the row
        // it showed before.
        if (list.get(position).check) {
            holder.itemView.setBackgroundResource(R.drawable.bg_rect_chongzhi_true);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_rect_chongzhi_false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the one this row had when it was bound.
                onItemClickListener.OnItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tvNumber, tvPrice;
        LinearLayout llItem;

        public MyHolder(View itemView) {
            super(itemView);
            llItem = itemView.findViewById(R.id.llItem);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            tvPrice = itemView.findViewById(R.id.tvPrice);
        }
    }

    /**
     * Set this before rows can be tapped, because the click handler calls the listener directly.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClickListener(int position);
    }
}
