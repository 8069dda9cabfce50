/*
 * A RecyclerView adapter that shows video covers for PersonalYinsiFragment's grid and reports the
 * tapped row's position to a listener. The list it holds is the fragment's mDataList, so
 * setNewData and addData keep the two in step. The fragment serializes that list on a click and
 * indexes it with the reported position.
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
import com.dalbenix.arttraining.entry.VideoListBean;

import java.util.List;

//备注： recyclerView 逻辑处理
public class PersonalWordAdapter extends RecyclerView.Adapter {

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * The same list object the caller passed; addData mutates it, so the caller sees every
     * appended item.
     */
    private List<VideoListBean.DataListBean> list;

    public PersonalWordAdapter(Context context,List<VideoListBean.DataListBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_personal_word, parent, false);
        return new PersonalWordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PersonalWordViewHolder){
            PersonalWordViewHolder personalWorkViewHolder = (PersonalWordViewHolder) holder;
            GlideUtil.setImag(context,list.get(position).getVideoImg(),personalWorkViewHolder.ivItemVideoConver);
            personalWorkViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener!=null){
                        // The position from the last bind of this holder; the fragment uses it as
                        // an index into its own mDataList.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class PersonalWordViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivItemVideoConver;
        public PersonalWordViewHolder(@NonNull View itemView) {
            super(itemView);
            ivItemVideoConver = itemView.findViewById(R.id.iv_item_video_conver);
        }
    }

    /**
     * Replaces the reference; PersonalYinsiFragment passes its new mDataList here so the two stay
     * the same object.
     */
    public void setNewData(List<VideoListBean.DataListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list rather than a copy, which is how the fragment's mDataList
     * grows page by page.
     */
    public void addData(List<VideoListBean.DataListBean> list) {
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
        public void onItemClick(int position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and change when rows shift.
        return position;
    }
}
