/*
 * Shows course categories as rows of icon and name, and a tap opens ScreenFragment for that
 * category through ActivitySwitcher. There is no listener because the navigation is built into the
 * adapter. The context given at construction is used both to load icons with GlideUtil and to
 * start the fragment. setData swaps the whole list and redraws every row.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.ClassTypeListBean;
import com.dalbenix.arttraining.ui.fragment.ScreenFragment;

import java.util.List;

/**
 * Describe:此类描述的是：课程分类排序
 */
public class ClassSortListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ClassTypeListBean.DataListBean> list;

    /**
     * Built once from the constructor's context for all row inflation.
     */
    private final LayoutInflater layoutInflater;

    public ClassSortListAdapter(Context context, List<ClassTypeListBean.DataListBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = layoutInflater.inflate(R.layout.item_class_sort, parent, false);
        return new ClassSortListViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClassSortListViewHolder) {
            ClassSortListViewHolder classSortListViewHolder = (ClassSortListViewHolder) holder;

            // The icon and the name come from the same list entry, so each row's image and label
            // always belong to one category.
            GlideUtil.setImag(context, list.get(position).getIcon(), classSortListViewHolder.ivItemClassOption);
            classSortListViewHolder.tvItemClassOption.setText(list.get(position).getName());
            // Each bind sets a new handler; the id and name are read from the list when the tap
            // happens, at the position of this bind.
            classSortListViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every category sends isPay as "0"; only sortId and sortName vary from row to
                    // row.
                    Bundle bundle = new Bundle();
                    bundle.putString("isPay", "0");
                    bundle.putString("sortId", list.get(position).getId());
                    bundle.putString("sortName", list.get(position).getName());
                    // The context passed here is the one given to the constructor, not the tapped
                    // view's.
                    ActivitySwitcher.startFragment(context, ScreenFragment.class, bundle);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the given list object itself and redraws all rows; it must not be null, since
     * getItemCount reads its size.
     */
    public void setData(List<ClassTypeListBean.DataListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ClassSortListViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivItemClassOption;
        private TextView tvItemClassOption;

        public ClassSortListViewHolder(View itemView) {
            super(itemView);
            ivItemClassOption = itemView.findViewById(R.id.iv_item_class_option);
            tvItemClassOption = itemView.findViewById(R.id.tv_item_class_option);
        }
    }

}
