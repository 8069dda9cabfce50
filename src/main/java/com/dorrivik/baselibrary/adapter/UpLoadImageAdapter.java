/*
 * getItemCount adds one trailing cell while the list holds fewer than MAX images, and
 * onBindViewHolder treats the position equal to the list size as that add cell. Taps go to an
 * optional OnItemClickListener: the add cell calls OnAddClick, and an image cell's delete mark
 * calls OnDeleteClick with its current position. The dp size is converted to pixels once in the
 * constructor and applied to every inflated cell.
 */
package com.dorrivik.baselibrary.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorrivik.baselibrary.R;
import com.dorrivik.baselibrary.utils.GlideUtil;

import java.util.List;

/**
 * Square cells of the uploaded image URLs, each with a delete mark, followed by an "add" cell while
 * there are fewer than MAX images. The list belongs to the caller, who changes it and notifies.
 */
public class UpLoadImageAdapter extends RecyclerView.Adapter<UpLoadImageAdapter.ViewHolder> {

    /**
     * At 9 images the grid is full and the add cell disappears.
     */
    private static final int MAX = 9;

    private final Context context;
    private final List<String> images;
    private final int cellSize;
    private OnItemClickListener listener;

    /**
     * @param size the side of a cell in dp
     */
    public UpLoadImageAdapter(Context context, List<String> images, String size) {
        this.context = context;
        this.images = images;
        // Turns the dp string into pixels: "80" at density 2.0 gives 160 px. A non-numeric size
        // throws NumberFormatException.
        cellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(size),
                context.getResources().getDisplayMetrics());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // For example, 3 images give 4 cells, 9 give 9, and an empty list gives the add cell
        // alone.
        return images.size() < MAX ? images.size() + 1 : images.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lib_item_upload_image, parent, false);
        // Overrides the layout's own size so every cell is a square of cellSize.
        view.getLayoutParams().width = cellSize;
        view.getLayoutParams().height = cellSize;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only reachable while the list holds fewer than MAX images, since otherwise the count
        // ends at the last image.
        if (position == images.size()) {
            // A recycled image cell may still have a Glide load pending; clearing it keeps the
            // image from replacing the add icon.
            Glide.with(context).clear(holder.ivImage);
            holder.ivImage.setImageResource(android.R.drawable.ic_input_add);
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivImage.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnAddClick();
                }
            });
        } else {
            GlideUtil.setImag(context, images.get(position), holder.ivImage);
            holder.ivDelete.setVisibility(View.VISIBLE);
            // Cells are recycled, so the add listener from an earlier binding must be removed.
            holder.ivImage.setOnClickListener(null);
            holder.ivDelete.setOnClickListener(v -> {
                if (listener != null) {
                    // Reads the adapter position at click time because the bound position goes
                    // stale after removals; it can be NO_POSITION (-1) while a layout is pending.
                    listener.OnDeleteClick(holder.getAdapterPosition());
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final ImageView ivDelete;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.lib_upload_image);
            ivDelete = itemView.findViewById(R.id.lib_upload_delete);
        }
    }

    public interface OnItemClickListener {
        void OnDeleteClick(int position);

        void OnAddClick();
    }
}
