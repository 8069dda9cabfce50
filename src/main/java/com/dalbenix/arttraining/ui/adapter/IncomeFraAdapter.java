/*
 * Renders wallet records in one of four modes, fixed for the whole adapter by the statu
 * constructor argument. Modes 0 and 1 show each record's own title with a plus or minus sign
 * before the amount. Modes 2 and 3 replace the title with fixed text and show the amount unsigned.
 * Each row shows the record's avatar, title and creation date, and tapping the avatar opens
 * PersonalCenterActivity for the record's other user. setData replaces the list and addData
 * appends to it; both rebind every visible row.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.WalletBean;
import com.dalbenix.arttraining.ui.activity.PersonalCenterActivity;

import java.util.List;

public class IncomeFraAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Chosen once per adapter, so every row uses the same mode; a value other than 0 to 3 sets no
     * hint or price text.
     */
    private final int statu;
    private final LayoutInflater layoutInflater;
    private List<WalletBean.DataListBean> list;
    public IncomeFraAdapter(Context context, int statu, List<WalletBean.DataListBean> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.statu = statu;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = layoutInflater.inflate(R.layout.item_wallet_income, parent, false);
        return new IncomeViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof IncomeViewHolder){
            IncomeViewHolder viewHolder = (IncomeViewHolder) holder;
            WalletBean.DataListBean dataBean = list.get(position);

            // The avatar is loaded and shown for every row; modes and remarks below may hide it.
            GlideUtil.setImag(context, dataBean.getOtherHeadimg(), viewHolder.ivWallUserHeart);
            // Setting VISIBLE again on every bind matters because a recycled holder may still be
            // GONE from an earlier row.
            viewHolder.ivWallUserHeart.setVisibility(View.VISIBLE);

            // The title set here is kept in modes 0 and 1, and overwritten in modes 2 and 3.
            viewHolder.tvWalletIncomeTitle.setText(dataBean.getTitle());
            viewHolder.tvWalletIncomeTime.setText(dataBean.getCreateDate());
            if(statu==0){
                viewHolder.tvWalletHite.setText("已获得");
                // The amount is joined as text, so a money value of 12.5 shows as +12.5, and in
                // mode 1 as -12.5.
                viewHolder.tvWalletPrice.setText("+"+dataBean.getMoney());
            }else if(statu==1){
                viewHolder.tvWalletHite.setText("已消费");
                viewHolder.tvWalletPrice.setText("-"+dataBean.getMoney());
            }else if(statu==2){
                // Modes 2 and 3 have no counterpart user, so the avatar is hidden.
                viewHolder.ivWallUserHeart.setVisibility(View.GONE);
                viewHolder.tvWalletIncomeTitle.setText("提现");
                viewHolder.tvWalletHite.setText("已提交");
                // No sign is added in this mode, so the amount appears exactly as getMoney returns
                // it.
                viewHolder.tvWalletPrice.setText(dataBean.getMoney());
            }else if(statu==3){
                viewHolder.ivWallUserHeart.setVisibility(View.GONE);
                viewHolder.tvWalletIncomeTitle.setText("充值");
                viewHolder.tvWalletHite.setText("已获得");
                viewHolder.tvWalletPrice.setText(dataBean.getMoney());
            }
            // Remark codes 1, 4 and 5 hide the avatar in any mode; other codes keep the visibility
            // set above. The isEmpty check also guards against null, because a switch on a null
            // String throws.
            if(!TextUtils.isEmpty(dataBean.getRemarks())){
                switch ( dataBean.getRemarks()) {
                    case "1":
                        viewHolder.ivWallUserHeart.setVisibility(View.GONE);
                        break;
                    case "4":
                        viewHolder.ivWallUserHeart.setVisibility(View.GONE);
                        break;
                    case "5":
                        viewHolder.ivWallUserHeart.setVisibility(View.GONE);
                        break;
                }
            }
            // The handler is attached even when the avatar is hidden; a GONE view receives no
            // taps, so it only fires for shown avatars.
            viewHolder.ivWallUserHeart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read from the record captured at bind time, when the avatar is
                    // tapped.
                    String otherId = dataBean.getOtherId();
                    Intent intent = new Intent(context, PersonalCenterActivity.class);
                    // The target screen receives the other user's id under the key userId.
                    intent.putExtra("userId",otherId);
                    ActivitySwitcher.start(context,intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the avatar and the four text views once per holder, so binding does not search the
     * view tree again.
     */
    class IncomeViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivWallUserHeart;
        private TextView tvWalletIncomeTitle,tvWalletIncomeTime,tvWalletPrice,tvWalletHite;
        public IncomeViewHolder(@NonNull View itemView) {
            super(itemView);
            ivWallUserHeart = itemView.findViewById(R.id.iv_wall_user_heart);
            tvWalletIncomeTitle = itemView.findViewById(R.id.tv_wallet_income_title);
            tvWalletIncomeTime = itemView.findViewById(R.id.tv_wallet_income_time);
            tvWalletPrice = itemView.findViewById(R.id.tv_wallet_price);
            tvWalletHite = itemView.findViewById(R.id.tv_wallet_hite);
        }
    }
    /**
     * Swaps the reference, so a later addData appends into this new list.
     */
    public void setData(List<WalletBean.DataListBean> mlist) {
        list=mlist;
        notifyDataSetChanged();
    }

    public void addData(List<WalletBean.DataListBean> mlist) {
        list.addAll(mlist);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row slot, not the record, so a record gets a different id whenever rows
        // are inserted before it.
        return position;
    }

}
