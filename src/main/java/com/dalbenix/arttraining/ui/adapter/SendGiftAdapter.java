/*
 * Lists gifts for sending, each showing an icon, a price label and a name, with a border on items
 * whose check flag is set. Icon URLs containing ".gif" are loaded as animated GIFs through Glide,
 * and all other icons go through GlideUtil. Tapping a row passes its position to the registered
 * OnItemClickListener. The adapter keeps no selection state of its own, so the border reflects
 * only each item's check flag.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dorrivik.baselibrary.utils.StringUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.GiftListBean;

import java.util.List;

public class SendGiftAdapter extends RecyclerView.Adapter<SendGiftAdapter.MyHolder> {

    private Context context;
    private List<GiftListBean.DataListBean> list;
    private OnItemClickListener onItemClickListener;
    public SendGiftAdapter(Context context, List<GiftListBean.DataListBean> list) {
        this.context = context;
        this.list = list;

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_send_gift, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {



        // A URL containing ".gif" anywhere, for example "a.gif?v=2", takes the GIF path. Every
        // other value, including an empty one, reaches the same GlideUtil.setImag call.
        if(!StringUtil.isEmpty(list.get(position).getIcon())){
            if(list.get(position).getIcon().contains(".gif")){

                // fitCenter scales the animation to fit inside the view, and DATA caching stores
                // the downloaded source bytes on disk.
                RequestOptions options = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.DATA);
                Glide.with(context).asGif().load(list.get(position).getIcon()).apply(options).into(holder.iv_send_gift);
            }else {
                GlideUtil.setImag(context,list.get(position).getIcon(),holder.iv_send_gift);
            }

        }else {
            GlideUtil.setImag(context, list.get(position).getIcon(), holder.iv_send_gift);
        }

        // The price is concatenated with a fixed text suffix, so a price of 10 shows as 10
        // directly followed by that suffix.
        holder.tv_send_gift.setText(list.get(position).getPrice()+"秀豆");
        holder.tv_Gift_name.setText(list.get(position).getName());

        // Resource 0 clears the background, so a reused holder does not keep the border from an
        // item it showed earlier.
        if (list.get(position).getCheck()){

            holder.ll_send_gift.setBackgroundResource(R.drawable.bg_border_send_gift);
        }else {

            holder.ll_send_gift.setBackgroundResource(0);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports the position captured at bind time. The listener must be set before the
                // first tap.
                onItemClickListener.OnItemClickListener(position);
            }
        });

    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        if(list==null){

            return 0;
        }
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClickListener(int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {


        ImageView iv_send_gift;

        TextView tv_send_gift;
        TextView tv_Gift_name;

        LinearLayout ll_send_gift;

        public MyHolder(@NonNull View itemView) {
            super(itemView);

            ll_send_gift = itemView.findViewById(R.id.ll_send_gift);
            iv_send_gift = itemView.findViewById(R.id.iv_send_gift);
            tv_send_gift = itemView.findViewById(R.id.tv_send_gift);
            tv_Gift_name = itemView.findViewById(R.id.tv_Gift_name);
        }
    }

}
