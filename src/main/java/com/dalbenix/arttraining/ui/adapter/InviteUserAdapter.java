/*
 * Lists invited users, one row per entry, each showing the avatar, nickname, money amount and
 * creation date. It only displays data and attaches no tap handlers. The host passes a context and
 * a non-null list at construction. setData then swaps the list reference, and addData appends into
 * the current list; both redraw all rows through notifyDataSetChanged.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.InvateUserBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class InviteUserAdapter extends RecyclerView.Adapter {
    private Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Must be non-null: getItemCount calls size on it, and addData appends into it.
     */
    private List<InvateUserBean.DataListBean> list;

    public InviteUserAdapter(Context context, List<InvateUserBean.DataListBean> list) {
        this.context = context;
        this.list = list;
        // One inflater is built from the context and reused for every row.
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = layoutInflater.inflate(R.layout.item_invite_user, parent, false);
        return new InviteUserViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InviteUserViewHolder) {
            InviteUserViewHolder userViewHolder = (InviteUserViewHolder) holder;
            // The avatar is loaded through the shared GlideUtil helper into the circular image
            // view.
            GlideUtil.setImag(context, list.get(position).getHeadimg(), userViewHolder.ivInvateUserPic);
            // Each field is read through list.get(position), so the row mirrors the entry at that
            // index.
            userViewHolder.tvInvateUserName.setText(list.get(position).getNickname());
            userViewHolder.tvInvateUserPrice.setText(list.get(position).getMoney());
            userViewHolder.tvInvateUserTime.setText(list.get(position).getCreateDate());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setData(List<InvateUserBean.DataListBean> mlist) {
        // Replaces the reference, so the caller's new list becomes the target of later addData
        // calls.
        list = mlist;
        notifyDataSetChanged();
    }

    public void addData(List<InvateUserBean.DataListBean> mlist) {
        // Appends into the list object passed to the constructor or to the last setData call.
        list.addAll(mlist);
        notifyDataSetChanged();
    }

    /**
     * Caches the avatar and the three text views found in item_invite_user.
     */
    class InviteUserViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivInvateUserPic;
        private TextView tvInvateUserName, tvInvateUserTime, tvInvateUserPrice;

        public InviteUserViewHolder(@NonNull View itemView) {
            super(itemView);
            ivInvateUserPic = itemView.findViewById(R.id.iv_invate_user_pic);
            tvInvateUserName = itemView.findViewById(R.id.tv_invate_user_name);
            tvInvateUserTime = itemView.findViewById(R.id.tv_invate_user_time);
            tvInvateUserPrice = itemView.findViewById(R.id.tv_invate_user_price);
        }
    }


}
