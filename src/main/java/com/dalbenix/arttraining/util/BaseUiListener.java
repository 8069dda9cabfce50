/*
 * Shows the outcome of a QQ share as a toast: success, failure with the SDK's error message, or
 * cancel.
 */
package com.dalbenix.arttraining.util;

import com.dorrivik.baselibrary.utils.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ分享结果
 */
public class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        ToastUtil.show("分享成功");
    }

    @Override
    public void onError(UiError error) {
        ToastUtil.show("分享失败：" + error.errorMessage);
    }

    @Override
    public void onCancel() {
        ToastUtil.show("分享取消");
    }
}
