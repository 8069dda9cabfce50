/*
 * Shows received gifts as rows with an icon and a title. onBindViewHolder picks the image loader
 * from the icon URL: a non-empty URL containing ".gif" is loaded through Glide as an animated GIF,
 * centered to fit and with its source data cached on disk. Any other URL, including an empty one,
 * goes through GlideUtil.setImag. setData swaps the held list and addData appends into it, and
 * both rebind every row.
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
import com.dalbenix.arttraining.entry.OtherGiftBean;

import java.util.ArrayList;
import java.util.List;

public class ReciverGiftAdapter extends RecyclerView.Adapter {
    private List<OtherGiftBean.DataListBean> list;
    private Context context;
    private final LayoutInflater layoutInflater;
    private String selectGiftId;
    private final ArrayList<LinearLayout> mLinearLayouts;

    public ReciverGiftAdapter(Context context, List<OtherGiftBean.DataListBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        mLinearLayouts = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.item_reciver_gift, viewGroup, false);
        return new ReciverGiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ReciverGiftViewHolder) {
            ReciverGiftViewHolder reciverGiftViewHolder = ((ReciverGiftViewHolder) viewHolder);
            if (!StringUtil.isEmpty(list.get(i).getGifticon())) {
                // The check uses contains rather than a suffix match, so a URL with ".gif"
                // anywhere in it, for example followed by a query string, is still loaded as an
                // animated GIF.
                if (list.get(i).getGifticon().contains(".gif")) {
                    // DiskCacheStrategy.DATA caches the fetched original bytes rather than the
                    // resized result; fitCenter scales the whole GIF to fit inside the view.
                    RequestOptions requestOptions = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.DATA);
                    Glide.with(context).asGif().load(list.get(i).getGifticon()).apply(requestOptions).into(reciverGiftViewHolder.ivGiftIcon);
                } else {
                    GlideUtil.setImag(context, list.get(i).getGifticon(), reciverGiftViewHolder.ivGiftIcon);

                }
            } else {
                // When StringUtil.isEmpty reports the URL as empty, the value is still passed to
                // GlideUtil.setImag, so that helper decides what the icon view shows.
                GlideUtil.setImag(context, list.get(i).getGifticon(), reciverGiftViewHolder.ivGiftIcon);
            }

            reciverGiftViewHolder.tvGiftName.setText(list.get(i).getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the held reference and rebinds every row; later addData calls append into this new
     * list.
     */
    public void setData(List<OtherGiftBean.DataListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, which must accept additions, then rebinds every row.
     */
    public void addData(List<OtherGiftBean.DataListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    class ReciverGiftViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivGiftIcon;
        private TextView tvGiftName;

        public ReciverGiftViewHolder(@NonNull View itemView) {
            super(itemView);
            ivGiftIcon = itemView.findViewById(R.id.iv_gift_icon);
            tvGiftName = itemView.findViewById(R.id.tv_gift_name);
        }
    }
}
