/*
 * Shows a given text in a centered, dimmed modal dialog and hands that text back through OnClick
 * when confirm is tapped, while the close icon only dismisses it. All setup happens in the
 * constructor, so the dialog is ready once it returns; confirm does not close the dialog itself,
 * so the callback decides what happens next.
 */
package com.dalbenix.arttraining.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenix.arttraining.R;

public class ShowHiteDialog extends Dialog {
    private Context context;
    TextView tvHint;
    ImageView ivClose;
    TextView tvContent;
    TextView tvConfirm;
    OnClick onClick;

    public interface OnClick {
        void onConfirmClickListener(String content);
    }

    /**
     * The context must be an Activity, because the dialog width is read from that Activity's
     * window manager; any other Context fails the cast.
     */
    public ShowHiteDialog(Context context, OnClick onClick, String content) {
        super(context, R.style.Theme_dialog);
        this.context = context;
        this.onClick = onClick;
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.layout_dialog_showhite);

        Display display =((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The multiplication happens before the integer division, so a 1080-pixel display gives
        // 1080*6/7 = 925 pixels.
        params.width = display.getWidth()*6/7;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow(). addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Back and outside taps cancel the dialog, as well as the close icon.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        tvHint=findViewById(R.id.tvHint);
        ivClose=findViewById(R.id.iv_close);
        tvContent=findViewById(R.id.tvContent);
        tvConfirm=findViewById(R.id.tvConfirm);
        tvContent.setText(content);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read from tvContent at tap time rather than taken from the
                // constructor argument, so it carries whatever the view holds when confirm is
                // pressed.
                onClick.onConfirmClickListener(tvContent.getText().toString());
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowHiteDialog.this.dismiss();
            }
        });

    }

}
