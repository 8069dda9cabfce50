/*
 * Shows contacts with their name and phone number and a status label chosen by ifRegister, and
 * reports a row tap as its position. Unlike the other list adapters, it is typed to its own
 * holder, inflates from the context for each new row, and treats a null list as empty. There is no
 * method to replace the data, so the host changes the list it passed in. The host registers the
 * tap listener through setOnItemClickListener.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.ResutBean;

import java.util.List;

public class LianxirenAdapter extends RecyclerView.Adapter<LianxirenAdapter.MyHolder> {

    private Context context;
    private List<ResutBean.DataList> list;

    public LianxirenAdapter(Context context, List<ResutBean.DataList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A fresh LayoutInflater is looked up from the context each time a row is created, instead
        // of being cached in a field.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_lianxiren, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.tvName.setText(list.get(position).name);
        holder.tvSite.setText(list.get(position).phone);
        // Only the exact string 0 yields the share prompt; any other value, such as 1, yields the
        // registered label.
        if(list.get(position).ifRegister.equals("0")){
            holder.tvQufenxiang.setText("去分享");
        }else{
            holder.tvQufenxiang.setText("已注册");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check is made here, so setOnItemClickListener must be called before any
                // row can be tapped; the position passed is the one captured at bind time.
                onItemClickListener.OnItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before contacts are
        // loaded.
        if (list == null)
            return 0;
        else
            return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        TextView tvSite;
        TextView tvQufenxiang;
        public MyHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvSite = itemView.findViewById(R.id.tvSite);
            tvQufenxiang = itemView.findViewById(R.id.tvQufenxiang);
        }
    }


    /**
     * Stays null until setOnItemClickListener is called.
     */
    private LianxirenAdapter.OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(LianxirenAdapter.OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        /**
         * Receives the adapter position of the tapped row.
         */
        void OnItemClickListener(int position);
    }

}
