/*
 * Shows exactly four fixed rows and has no data source. Each position is its own view type:
 * positions 0 to 2 use the list layout and position 3 uses the "more" layout. Both layouts are
 * wrapped in the same holder class, which binds no data, so each row shows its layout as inflated.
 */
package com.dalbenix.arttraining.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbenix.arttraining.R;

public class MessageLikeAdapter extends RecyclerView.Adapter {
    private Context context;
    private final LayoutInflater layoutInflater;

    public MessageLikeAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type equals the position, so positions 0, 1 and 2 get
            // item_message_like_list and position 3 gets item_message_like_more.
            if (viewType >= 3) {
                View view = layoutInflater.inflate(R.layout.item_message_like_more, parent, false);
                return new MessageLikeListViewHolder(view);
            } else {
                View view = layoutInflater.inflate(R.layout.item_message_like_list, parent, false);
                return new MessageLikeListViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MessageLikeListViewHolder) {
                MessageLikeListViewHolder listViewHolder = (MessageLikeListViewHolder) holder;

            }
        }

        @Override
        public int getItemCount() {
            // The count is fixed at four whatever the context, matching the layout split in
            // onCreateViewHolder.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            // Using the position as the type gives every row its own type, so a holder is only
            // reused at the same position.
            return position;
        }

        /**
         * Holds no child views, since nothing is bound into the row.
         */
        class MessageLikeListViewHolder extends RecyclerView.ViewHolder{

            public MessageLikeListViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
}
