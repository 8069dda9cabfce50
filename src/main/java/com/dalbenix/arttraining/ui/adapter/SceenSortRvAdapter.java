/*
 * Shows a single-choice grid of filter chips, either class types or class ages, chosen by which
 * constructor built the adapter. In type mode typeList is set and in age mode ageList is set, and
 * binding, counting and click handling all branch on whether typeList is null. Every bound
 * TextView is collected in tvItems. A click resets every collected chip to the normal style,
 * highlights the tapped chip and reports the item's id to the matching listener. The initial
 * highlight comes from the id passed to the constructor and is applied again on each bind.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.ClassAgeListBean;
import com.dalbenix.arttraining.entry.ClassTypeListBean;

import java.util.ArrayList;
import java.util.List;

public class SceenSortRvAdapter extends RecyclerView.Adapter {

    private Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Only one of typeList and ageList is set, by whichever constructor is used. A non-null
     * typeList is what selects type mode.
     */
    private List<ClassTypeListBean.DataListBean> typeList;
    private List<ClassAgeListBean.DataListBean> ageList;
    private onSceenTypeSelectListener onSceenTypeSelectListener;
    private onSceenAgeSelectListener onSceenAgeSelectListener;
    /**
     * Id of the item drawn as selected at bind time. Clicks never update typeId or ageId, so a
     * later rebind restyles items by the id given at construction.
     */
    private String typeId;
    private String ageId;
    /**
     * Holds the TextView from each bind so a click can reset all visible chips before highlighting
     * the new one.
     */
    private ArrayList<TextView> tvItems;

    /**
     * Type-mode constructor. It leaves ageList null, so getItemCount and onBindViewHolder use
     * typeList.
     */
    public SceenSortRvAdapter(Context context, List<ClassTypeListBean.DataListBean> typeList,int i,String typeId) {
        this.context=context;
        this.typeList=typeList;
        this.typeId=typeId;
        tvItems = new ArrayList<>();
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Age-mode constructor. It leaves typeList null, so the age branch of binding and counting is
     * taken.
     */
    public SceenSortRvAdapter(Context context, List<ClassAgeListBean.DataListBean> ageList,String ageId) {
        this.context=context;
        this.ageList=ageList;
        this.ageId=ageId;
        tvItems = new ArrayList<>();
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.item_sceen_sort, parent, false);
        return new SceenSortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SceenSortViewHolder) {
            SceenSortViewHolder viewHolder= (SceenSortViewHolder) holder;
            // Added on every bind. A recycled holder's view may be added again, which only repeats
            // the same reset in the click loop.
            tvItems.add(viewHolder.tvItem);

            if(typeList!=null){
                ClassTypeListBean.DataListBean dataListBean = typeList.get(position);
                viewHolder.tvItem.setText(dataListBean.getName());

                // With a null typeId no style is set here, so the chip keeps its layout default or
                // whatever an earlier bind gave this reused view.
                if(typeId!=null){
                    if (typeId.equals(dataListBean.getId()))
                    {
                        viewHolder.tvItem.setTextColor(context.getColor(R.color.white));
                        viewHolder.tvItem.setBackgroundResource(R.drawable.bg_button_select);
                    } else
                    {
                        viewHolder.tvItem.setTextColor(context.getColor(R.color.color_66));
                        viewHolder.tvItem.setBackgroundResource(R.drawable.bg_button_normal);
                    }
                }



                viewHolder.tvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clear first, then highlight, so at most one of the recorded chips shows
                        // the selected style after a tap.
                        for (TextView textView : tvItems)
                        {
                            textView.setBackgroundResource(R.drawable.bg_button_normal);
                            textView.setTextColor(context.getColor(R.color.color_66));
                        }
                        viewHolder.tvItem.setTextColor(context.getColor(R.color.white));
                        viewHolder.tvItem.setBackgroundResource(R.drawable.bg_button_select);
                        if(onSceenTypeSelectListener!=null){

                            // dataListBean is the item captured when this holder was bound. The
                            // listener receives its id, not its position.
                            onSceenTypeSelectListener.onSceenTypeSelect(dataListBean.getId());
                        }
                    }
                });
            }else {

                ClassAgeListBean.DataListBean dataListBean = ageList.get(position);
                viewHolder.tvItem.setText(dataListBean.getName());

                // Age mode compares directly against ageId, so the age constructor must be given a
                // non-null ageId.
                if (ageId.equals(dataListBean.getId()))
                {
                    viewHolder.tvItem.setTextColor(context.getColor(R.color.white));
                    viewHolder.tvItem.setBackgroundResource(R.drawable.bg_button_select);
                } else
                {
                    viewHolder.tvItem.setTextColor(context.getColor(R.color.color_66));
                    viewHolder.tvItem.setBackgroundResource(R.drawable.bg_button_normal);
                }

                viewHolder.tvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        for (TextView textView : tvItems)
                        {
                            textView.setBackgroundResource(R.drawable.bg_button_normal);
                            textView.setTextColor(context.getColor(R.color.color_66));
                        }
                        viewHolder.tvItem.setTextColor(context.getColor(R.color.white));
                        viewHolder.tvItem.setBackgroundResource(R.drawable.bg_button_select);
                        if(onSceenAgeSelectListener!=null){

                            onSceenAgeSelectListener.onSceenAgeSelect(dataListBean.getId());
                        }
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        // Uses the same typeList null test as binding, so the count always matches the list that
        // rows are read from.
        if(typeList!=null){
            return typeList.size();
        }else {
            return ageList.size();
        }
    }

    class SceenSortViewHolder extends RecyclerView.ViewHolder
    {

        private final TextView tvItem;

        public SceenSortViewHolder(View view)
        {
            super(view);

            tvItem = view.findViewById(R.id.tv_item);
        }
    }

    public void setOnSceenTypeSelectListener(com.dalbenix.arttraining.ui.adapter.SceenSortRvAdapter.onSceenTypeSelectListener onSceenTypeSelectListener) {
        this.onSceenTypeSelectListener = onSceenTypeSelectListener;
    }

    public void setOnSceenAgeSelectListener(SceenSortRvAdapter.onSceenAgeSelectListener onSceenAgeSelectListener) {
        this.onSceenAgeSelectListener = onSceenAgeSelectListener;
    }

    public interface onSceenTypeSelectListener
    {

        void onSceenTypeSelect(String id);
    }

    public interface onSceenAgeSelectListener
    {

        void onSceenAgeSelect(String id);
    }
}
