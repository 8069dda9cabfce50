/*
 * Shows a course's sections as a numbered list of titles and reports a tapped section's id and
 * index to an optional listener. The numbers come from row positions, not from the data, so the
 * order of the list decides what each section is called. The list is fixed at construction, and no
 * method here replaces or extends it.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.ClassDetailBean;

import java.util.List;

public class ClassCatalogueAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ClassDetailBean.DataListBean> list;
    /**
     * Built once from the constructor's context for all row inflation.
     */
    private final LayoutInflater layoutInflater;
    private onCatalogueClickListener onCatalogueClickListener;

    public ClassCatalogueAdapter(Context context, List<ClassDetailBean.DataListBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = layoutInflater.inflate(R.layout.item_class_catalogue, parent, false);
        return new ClassCatalogueViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClassCatalogueViewHolder) {
            ClassCatalogueViewHolder classCatalogueViewHolder = (ClassCatalogueViewHolder) holder;
            // The label counts from one: position 0 shows "第1节" and position 4 shows "第5节".
            classCatalogueViewHolder.tvCatalogueCount.setText("第" + (position + 1) + "节");
            classCatalogueViewHolder.tvCatalogueName.setText(list.get(position).getTitle());
            // Replaces the handler left by any earlier bind of this holder; the id and index are
            // read from the list at the position of this bind.
            classCatalogueViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing until setOnCatalogueClickListener has been called.
                    if (onCatalogueClickListener != null) {
                        onCatalogueClickListener.OnCatalogueClick(list.get(position).getId(), position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ClassCatalogueViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCatalogueCount;
        private TextView tvCatalogueName;

        public ClassCatalogueViewHolder(View itemView) {
            super(itemView);
            tvCatalogueCount = itemView.findViewById(R.id.tv_catalogue_count);
            tvCatalogueName = itemView.findViewById(R.id.tv_catalogue_name);
        }
    }

    public void setOnCatalogueClickListener(onCatalogueClickListener onCatalogueClickListener) {
        this.onCatalogueClickListener = onCatalogueClickListener;
    }

    public interface onCatalogueClickListener {
        //详情
        void OnCatalogueClick(String id, int index);
    }

    /**
     * The id is the row index, so it follows the position rather than the section, and the same
     * section at another position gets another id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
