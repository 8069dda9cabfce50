/*
 * Inflates a bottom sheet with two choices and a cancel entry. Both choices go through select,
 * which dismisses the sheet and passes the literal string "男" or "女" to the listener. Cancel only
 * dismisses, so the listener hears nothing in that case.
 */
package com.dalbenix.arttraining.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dalbenix.arttraining.R;

/**
 * Bottom sheet offering "男" / "女"; the choice goes to the listener set after show().
 */
public class SelectSexDialog extends BottomSheetDialogFragment {
    /**
     * Null until setOnSexSelectListener is called; select calls it unguarded, so it must be set
     * before the user taps a choice.
     */
    private onSexSelectListener onSexSelectListener;

    public interface onSexSelectListener {
        void onSexSelect(String sex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.layout_dialog_select_sex, container, false);
        TextView tvSexMan = view.findViewById(R.id.tv_sex_man);
        TextView tvSexWoman = view.findViewById(R.id.tv_sex_woman);
        TextView tvSexCancel = view.findViewById(R.id.tv_sex_cancel);
        tvSexMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select("男");
            }
        });
        tvSexWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select("女");
            }
        });
        tvSexCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Shared by both choices, so the dismiss-then-notify order is kept in one place.
     */
    private void select(String sex) {
        dismiss();
        onSexSelectListener.onSexSelect(sex);
    }

    public void setOnSexSelectListener(onSexSelectListener onSexSelectListener) {
        this.onSexSelectListener = onSexSelectListener;
    }

}
