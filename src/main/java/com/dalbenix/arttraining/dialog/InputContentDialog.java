/*
 * Shows a full-width input bar pinned to the bottom of the screen with the keyboard raised, using
 * the constructor's hint as placeholder. Send trims the text and, when nothing is left, shows a
 * toast and keeps the dialog open. Otherwise it dismisses and passes the text to the listener
 * registered through setOnInputCotentListener, which must be set before Send is tapped.
 */
package com.dalbenix.arttraining.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dalbenix.arttraining.R;

/**
 * Bottom input line for a comment or a reply; the hint says what is being written.
 */
public class InputContentDialog extends Dialog {
    EditText etInputContent;
    TextView tvInputSend;
    onInputContentListener onInputContentListener;

    public interface onInputContentListener {
        void onInputContent(String content);
    }

    public InputContentDialog(Context context, String hint) {
        super(context, R.style.Theme_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.layout_dialog_input_content);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // MATCH_PARENT spans the whole width, unlike the four-fifths width used by the centered
        // dialogs.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // SOFT_INPUT_ADJUST_RESIZE shrinks the window when the keyboard opens, so the bottom bar
        // stays visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        etInputContent = findViewById(R.id.et_input_content);
        tvInputSend = findViewById(R.id.tv_input_send);
        etInputContent.setHint(hint);

        tvInputSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: "  hi " is sent as "hi", while "   " trims to empty and is refused.
                String content = etInputContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show("请输入内容");
                    return;
                }
                dismiss();
                onInputContentListener.onInputContent(content);
            }
        });
    }

    public void setOnInputCotentListener(onInputContentListener onInputContentListener) {
        this.onInputContentListener = onInputContentListener;
    }

}
