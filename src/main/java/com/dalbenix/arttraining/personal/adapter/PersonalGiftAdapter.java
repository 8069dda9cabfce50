/*
 * A RecyclerView adapter for gift entries that shows each gift's icon and title. An icon whose
 * non-empty URL contains ".gif" is loaded through Glide as an animated GIF. Every other value,
 * empty ones included, goes through GlideUtil.setImag. setData swaps the backing list; addData
 * appends to it.
 */
package com.dalbenix.arttraining.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dorrivik.baselibrary.utils.StringUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.OtherGiftBean;

import java.util.List;

//备注： recyclerView 逻辑处理
public class PersonalGiftAdapter extends RecyclerView.Adapter {

    private final LayoutInflater layoutInflater;
    private Context context;
    private List<OtherGiftBean.DataListBean> list;

    public PersonalGiftAdapter(Context context,List<OtherGiftBean.DataListBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_personal_gift, parent, false);
        return new PersonalGiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PersonalGiftViewHolder){
            PersonalGiftViewHolder personalGiftViewHolder = (PersonalGiftViewHolder) holder;
            // The emptiness check comes first so that contains() is only called on a non-empty
            // value; an empty one goes to GlideUtil in the same way as a non-GIF icon.
            if(!StringUtil.isEmpty(list.get(position).getGifticon())){
                // A substring test, not a suffix test: "a.gif?v=2" counts as a GIF as well as
                // "a.gif".
                if(list.get(position).getGifticon().contains(".gif")){
                    // fitCenter scales the animation to fit inside the view while keeping its
                    // aspect ratio; DiskCacheStrategy.DATA caches the original downloaded bytes.
                    RequestOptions options = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.DATA);
                    Glide.with(context).asGif().load(list.get(position).getGifticon()).apply(options).into(personalGiftViewHolder.ivPersonalGiftIcon);

                }else{
                    GlideUtil.setImag(context,list.get(position).getGifticon(), personalGiftViewHolder.ivPersonalGiftIcon);
                }
            }else{
                GlideUtil.setImag(context,list.get(position).getGifticon(), personalGiftViewHolder.ivPersonalGiftIcon);
            }
            personalGiftViewHolder.tvPersonalGiftName.setText(list.get(position).getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class PersonalGiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPersonalGiftIcon;
        private TextView tvPersonalGiftName;

        public PersonalGiftViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPersonalGiftIcon = itemView.findViewById(R.id.iv_personal_gift_icon);
            tvPersonalGiftName = itemView.findViewById(R.id.tv_personal_gift_name);
        }
    }
    /**
     * Replaces the reference, so later addData calls append into the caller's list.
     */
    public void setData(List<OtherGiftBean.DataListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, which must accept addAll.
     */
    public void addData(List<OtherGiftBean.DataListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Ids equal positions and change when rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
