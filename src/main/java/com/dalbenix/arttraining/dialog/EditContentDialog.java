/*
 * Shows a centered, dimmed edit box sized to four fifths of the screen width, with the keyboard
 * requested on open. Confirm trims the input and refuses an empty result with a toast, leaving the
 * dialog open. Otherwise it updates the target, closes, and notifies the listener. The listener is
 * registered through setOnTextInputListener, which must be called before the user can confirm,
 * since the handler calls the listener without a null check.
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
 * Edits the text of the given TextView: opens with its text, and on confirm writes the new text
 * back to it before handing it to the listener.
 */
public class EditContentDialog extends Dialog {
    TextView tvEditTitle;
    EditText etEditContent;
    TextView tvEditCancel;
    TextView tvEditConfirm;
    onTextInputListener onTextInputListener;

    public interface onTextInputListener {
        void onTextInput(String text);
    }

    public EditContentDialog(Context context, TextView target, String title) {
        super(context, R.style.Theme_dialog);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.layout_dialog_edit_content);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Integer arithmetic, multiplied before dividing: a 1080-pixel-wide screen gives 1080 * 4
        // / 5 = 864 pixels.
        params.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        // The 0.5 dim amount set above only takes effect with this flag added.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Asks for the soft keyboard to be shown when the dialog's window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        tvEditTitle = findViewById(R.id.tv_edit_title);
        etEditContent = findViewById(R.id.et_edit_content);
        tvEditCancel = findViewById(R.id.tv_edit_cancel);
        tvEditConfirm = findViewById(R.id.tv_edit_confirm);
        tvEditTitle.setText(title);
        etEditContent.setText(target.getText());
        // Places the cursor after the copied text, so typing appends to it.
        etEditContent.setSelection(etEditContent.getText().length());

        tvEditCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvEditConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input of only spaces trims to empty and takes the toast branch: the dialog stays
                // open and the target keeps its old text.
                String text = etEditContent.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.show("请输入内容");
                    return;
                }
                target.setText(text);
                dismiss();
                onTextInputListener.onTextInput(text);
            }
        });
    }

    public void setOnTextInputListener(onTextInputListener onTextInputListener) {
        this.onTextInputListener = onTextInputListener;
    }

}
