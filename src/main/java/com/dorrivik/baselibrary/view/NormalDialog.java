package com.dorrivik.baselibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dorrivik.baselibrary.R;

/**
 * A title, a message and two buttons: the left one (cancelText) fires OnLeftClick, the right one
 * (confirmText) OnRightClick; both close the dialog. cancelable says whether back and a tap outside
 * close it too.
 */
public class NormalDialog extends Dialog {

    private OnButtonClick listener;

    public NormalDialog(Context context, String title, String message, String confirmText, String cancelText, boolean cancelable) {
        super(context, R.style.lib_Dialog);
        setContentView(R.layout.lib_dialog_normal);
        setCancelable(cancelable);
        ((TextView) findViewById(R.id.lib_normal_title)).setText(title);
        ((TextView) findViewById(R.id.lib_normal_message)).setText(message);
        TextView tvLeft = findViewById(R.id.lib_normal_left);
        TextView tvRight = findViewById(R.id.lib_normal_right);
        tvLeft.setText(cancelText);
        tvRight.setText(confirmText);
        tvLeft.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.OnLeftClick();
            }
        });
        tvRight.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.OnRightClick();
            }
        });
    }

    public NormalDialog setOnButtonClickListener(OnButtonClick listener) {
        this.listener = listener;
        return this;
    }

    public interface OnButtonClick {
        void OnLeftClick();

        void OnRightClick();
    }
}
