/*
 * Shows a centered, dimmed prompt four fifths of the screen wide, with its message and both button
 * labels taken from the constructor arguments. The left view is wired to onLeftClickListener and
 * the right view to onRightClickListener, regardless of the order the methods are declared in
 * OnClick.
 */
package com.dalbenix.arttraining.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalbenix.arttraining.R;

/**
 * Centered question with two buttons; both close the dialog before calling back.
 */
public class HintDialog extends Dialog {
    TextView tvHintContent;
    TextView tvHintLeft;
    TextView tvHintRight;

    /**
     * Either method runs after dismiss, so the dialog is already closing when the implementation
     * executes.
     */
    public interface OnClick {
        void onRightClickListener();

        void onLeftClickListener();
    }

    public HintDialog(Context context, String content, String leftText, String rightText, OnClick onClick) {
        super(context, R.style.Theme_dialog);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.layout_dialog_hint);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Integer pixels, multiplied before dividing: 720 * 4 / 5 = 576.
        params.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        tvHintContent = findViewById(R.id.tv_hint_content);
        tvHintLeft = findViewById(R.id.tv_hint_left);
        tvHintRight = findViewById(R.id.tv_hint_right);
        tvHintContent.setText(content);
        tvHintLeft.setText(leftText);
        tvHintRight.setText(rightText);

        // onClick must be non-null, because both handlers call it without a check.
        tvHintLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onClick.onLeftClickListener();
            }
        });
        tvHintRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onClick.onRightClickListener();
            }
        });
    }

}
