/*
 * Shows a dimmed modal dialog telling the user how many likes they received, and the confirm
 * button is the only way to close it. Everything is built in the constructor, and the count string
 * is placed into the message unchanged.
 */
package com.dalbenix.arttraining.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalbenix.arttraining.R;

public class ShowLikesDialog extends Dialog {
    private Context context;
    TextView tvHint;
    TextView tvConfirm;

    public ShowLikesDialog( Context context,String likeCount) {
        super(context, R.style.Theme_dialog);
        this.context = context;
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.layout_dialog_show_like);

        // The context must be an Activity, since the width comes from its window manager; any
        // other Context fails this cast.
        Display display =((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // For example, a 1080-pixel display gives 1080*4/5 = 864 pixels.
        params.width = display.getWidth()*4/5;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow(). addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Back presses and outside taps are both ignored, so the dialog stays up until tvConfirm
        // dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        tvHint=findViewById(R.id.tvHint);
       tvHint.setText("共获得"+likeCount+"个赞");

        tvConfirm=findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLikesDialog.this.dismiss();
            }
        });
    }

}
