/*
 * Lists system messages by title. Tapping a row opens WebFragment through ActivitySwitcher with a
 * bundle holding a URL built from the message id and the message title. setData replaces the
 * backing list and addData appends to it, and both rebind every row.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.http.Url;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.SystemMsgBean;
import com.dalbenix.arttraining.ui.login.WebFragment;

import java.util.List;

public class SystemMsgAdapter extends RecyclerView.Adapter {

    private List<SystemMsgBean.DataBean> list;
    private Context context;
    private final LayoutInflater layoutInflater;

    public SystemMsgAdapter(Context context, List<SystemMsgBean.DataBean> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_system_msg, parent, false);
        return new SystemMsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SystemMsgViewHolder) {
            SystemMsgViewHolder viewHolder = (SystemMsgViewHolder) holder;
            viewHolder.mTvMsgContent.setText(list.get(position).getTitle());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The URL is the Url.USERMESSAGE prefix with the message id appended, so id 42
                    // gives that prefix followed by 42. The title goes alongside it under "title".
                    bundle.putString("url",Url.USERMESSAGE+list.get(position).getId());
                    bundle.putString("title",list.get(position).getTitle());
                    ActivitySwitcher.startFragment(context, WebFragment.class,bundle);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called on it directly.
        return list.size();
    }

    class SystemMsgViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTvMsgContent;

        public SystemMsgViewHolder(View view) {
            super(view);
            mTvMsgContent = view.findViewById(R.id.tv_msg_content);
        }
    }

    /**
     * Replaces the list reference and rebinds all rows.
     */
    public void setData(List<SystemMsgBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list in place, so the list given to the constructor or setData is
     * itself changed and must be mutable.
     */
    public void addData(List<SystemMsgBean.DataBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
