package com.dorrivik.baselibrary.view;

import android.app.Dialog;
import android.content.Context;

import com.dorrivik.baselibrary.R;

/**
 * A spinner shown while a request runs. Back cancels it; a tap outside does not.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.lib_Dialog);
        setContentView(R.layout.lib_dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
