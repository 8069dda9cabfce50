package com.dorrivik.baselibrary.http;

import android.app.Activity;
import android.content.Context;

import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dorrivik.baselibrary.view.LoadingDialog;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A callback that shows a LoadingDialog while the request runs (only when given a live Activity)
 * and toasts a network failure.
 */
public abstract class SpotsCallBack<T> extends BaseCallback<T> {

    private final Context mContext;
    private LoadingDialog mDialog;

    public SpotsCallBack(Context context) {
        mContext = context;
    }

    @Override
    public void onBeforeRequest(Request request) {
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()
                && !((Activity) mContext).isDestroyed()) {
            mDialog = new LoadingDialog(mContext);
            mDialog.show();
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        dismissDialog();
        ToastUtil.show("网络异常，请稍后重试");
    }

    @Override
    public void onResponse(Response response) {
        dismissDialog();
    }

    private void dismissDialog() {
        // A destroyed activity has already dropped the dialog's window.
        if (mDialog != null && mDialog.isShowing() && !((Activity) mContext).isDestroyed()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
