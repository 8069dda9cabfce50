/*
 * Shows a centered, dimmed confirmation four fifths of the screen wide; the constructor sets no
 * text, so both button labels come from the layout. The confirm button dismisses the dialog and
 * then calls onConfirmClickListener, so any action taken on confirm lives in that callback.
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
 * Asks before logging out; Cancel only closes the dialog.
 */
public class LoginOutDialog extends Dialog {
    TextView tvLoginoutCancel;
    TextView tvLoginoutConfirm;

    public interface OnClick {
        void onConfirmClickListener();
    }

    /**
     * onClick is captured by the confirm handler and called without a null check, so it must not
     * be null.
     */
    public LoginOutDialog(Context context, OnClick onClick) {
        super(context, R.style.Theme_dialog);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.layout_dialog_login_out);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Integer pixels, multiplied before dividing: a 1440-pixel-wide screen gives 1152.
        params.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        tvLoginoutCancel = findViewById(R.id.tv_loginout_cancel);
        tvLoginoutConfirm = findViewById(R.id.tv_loginout_confirm);
        tvLoginoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvLoginoutConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss runs before the callback, so the callback sees the dialog already
                // closing.
                dismiss();
                onClick.onConfirmClickListener();
            }
        });
    }

}
