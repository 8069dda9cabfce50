/*
 * Binds a list of activity entries into cards showing the title, the headcount requirement and a
 * background image, and reports taps to a registered listener. The host builds it with a context
 * and a non-null list, can replace the list with setData or append to it with addData, and can set
 * the tap listener at any time. Both data methods call notifyDataSetChanged, so every visible card
 * is rebound. The list is held by reference, so addData appends into whichever list object was
 * last passed in.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.ActivityBean;

import java.util.List;

public class HomeActivityAdapter extends RecyclerView.Adapter {
    private Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Must be non-null: getItemCount calls size on it, and addData appends into it.
     */
    private List<ActivityBean.DataListBean> mBeanList;
    public HomeActivityAdapter(Context context, List<ActivityBean.DataListBean> mBeanList) {
        this.context = context;
        this.mBeanList = mBeanList;
        // One inflater is built from the context here and reused for every card created later.
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the item's layout params resolve against
        // the RecyclerView, which attaches the view itself.
        return new HomeActivityViewHolder(layoutInflater.inflate(R.layout.item_home_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomeActivityViewHolder) {
            HomeActivityViewHolder activityViewHolder = (HomeActivityViewHolder) holder;
            // The position indexes straight into mBeanList, so list order is display order.
            activityViewHolder.tvItemHomeActTitle.setText(mBeanList.get(position).getTitle());
            // The fixed label is joined with getPeople by string concatenation; if getPeople
            // returns 20, the text reads the label followed by 20.
            activityViewHolder.tvItemHomeActPerson.setText("人数要求："+mBeanList.get(position).getPeople());
            // The image is applied as the RelativeLayout background instead of into an ImageView,
            // hence the custom target. The request follows the lifecycle of the context passed in;
            // binding the card again cancels its earlier request and restores the plain background.
            Glide.with(context).load(mBeanList.get(position).getImg()).into(new CustomViewTarget<RelativeLayout, Drawable>(activityViewHolder.rlItemHomeAct) {
                @Override
                public void onResourceReady( Drawable resource, Transition<? super Drawable> transition) {
                    view.setBackground(resource);
                }

                // On failure nothing is changed, so the card keeps whatever background it already
                // has.
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                }

                @Override
                protected void onResourceCleared(Drawable placeholder) {
                    // Resetting to the plain colour stops a recycled card from still showing the
                    // image of the entry it held before.
                    view.setBackgroundResource(R.color.color_66);
                }
            });
            // A new handler replaces the old one on each bind and captures this bind's position;
            // data changes go through notifyDataSetChanged, which rebinds the rows.
            activityViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no listener has been registered, taps are ignored.
                    if(onActivityItemClickListener!=null){
                        // The entry's id and its getBaoming value are passed as the two strings of
                        // the callback.
                        onActivityItemClickListener.onActivityItemClick(mBeanList.get(position).getId(),mBeanList.get(position).getBaoming());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    /**
     * Swaps the reference rather than copying, so a later addData appends into this new list.
     */
    public void setData(List<ActivityBean.DataListBean> beanList) {
        mBeanList = beanList;
        notifyDataSetChanged();
    }

    public void addData(List<ActivityBean.DataListBean> beans) {
        mBeanList.addAll(beans);
        notifyDataSetChanged();
    }

    /**
     * Stays null until setOnActivityItemClickListener is called.
     */
    private onActivityItemClickListener onActivityItemClickListener;

    public void setOnActivityItemClickListener(HomeActivityAdapter.onActivityItemClickListener onActivityItemClickListener) {
        this.onActivityItemClickListener = onActivityItemClickListener;
    }

    public interface onActivityItemClickListener{
        /**
         * Receives the tapped entry's id and, as state, its getBaoming value.
         */
        void onActivityItemClick(String id,String state);
    }

    /**
     * Looks up the card's background layout and its two text views once, so that binding does not
     * search the view tree again.
     */
    class HomeActivityViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItemHomeAct;
        private TextView tvItemHomeActTitle,tvItemHomeActPerson;
        public HomeActivityViewHolder(@NonNull View itemView) {
            super(itemView);
            rlItemHomeAct = itemView.findViewById(R.id.rl_item_home_act);
            tvItemHomeActTitle = itemView.findViewById(R.id.tv_item_home_act_title);
            tvItemHomeActPerson = itemView.findViewById(R.id.tv_item_home_act_person);
        }
    }

}
