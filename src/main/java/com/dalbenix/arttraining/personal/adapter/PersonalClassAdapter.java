/*
 * A RecyclerView adapter that always reports exactly three rows, each inflated from
 * item_curriculum_view. onBindViewHolder sets nothing, so every row shows the layout exactly as
 * inflated and no data source is involved.
 */
package com.dalbenix.arttraining.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbenix.arttraining.R;

//备注： recyclerView 逻辑处理
public class PersonalClassAdapter extends RecyclerView.Adapter {

    private final LayoutInflater layoutInflater;
    private Context context;

    public PersonalClassAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_curriculum_view, parent, false);
        return new PersonalClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // A fixed count, independent of any data, so the list always has three rows.
        return 3;
    }

    class PersonalClassViewHolder extends RecyclerView.ViewHolder {
        public PersonalClassViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
