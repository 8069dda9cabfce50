/*
 * A RecyclerView adapter for liked videos. It uses the same item_personal_word layout as
 * PersonalWordAdapter and shows only each video's cover image. A tap reports the row's videoId,
 * not its position, to a listener set by setOnItemClickListener. setData swaps the backing list;
 * addData appends to it.
 */
package com.dalbenix.arttraining.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.OtherLikeBean;

import java.util.List;

//备注： recyclerView 逻辑处理
public class PersonalLikeAdapter extends RecyclerView.Adapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<OtherLikeBean.DataListBean> list;

    public PersonalLikeAdapter(Context context,List<OtherLikeBean.DataListBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_personal_word, parent, false);
        return new PersonalLikeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PersonalLikeViewHolder){
            PersonalLikeViewHolder personalLikeViewHolder = (PersonalLikeViewHolder) holder;
            GlideUtil.setImag(context,list.get(position).getVideoImg(),personalLikeViewHolder.ivItemVideoConver);
            // The listener is replaced on each bind and reads the row at the position captured by
            // that bind.
            personalLikeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener!=null){
                        // Passing the videoId means the caller does not need this adapter's list
                        // to know which video was tapped.
                        onItemClickListener.onItemClick(list.get(position).getVideoId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class PersonalLikeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivItemVideoConver;
        public PersonalLikeViewHolder(@NonNull View itemView) {
            super(itemView);
            ivItemVideoConver = itemView.findViewById(R.id.iv_item_video_conver);
        }
    }

    /**
     * Replaces the reference, so later addData calls append into the caller's list.
     */
    public void setData(List<OtherLikeBean.DataListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, which must accept addAll.
     */
    public void addData(List<OtherLikeBean.DataListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    //3. 提供一个设置点击的方法给外部调用者
    public void setOnItemClickListener(onItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    //1. 实现item里面按钮的点击---先自定义listener
    private onItemClickListener onItemClickListener;
    public interface onItemClickListener{
        public void onItemClick(String videoId);
    }

    /**
     * Ids equal positions and change when rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
