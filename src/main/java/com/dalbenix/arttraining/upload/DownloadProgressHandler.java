/*
 * Moves download progress onto the main looper. sendMessage wraps a ProgressBean in a
 * DOWNLOAD_PROGRESS message to mHandler, and handleMessage unpacks it and calls onProgress with
 * bytes read, content length and the done flag. Other message codes are ignored.
 */
package com.dalbenix.arttraining.upload;

import android.os.Looper;
import android.os.Message;

/**
 * Description:下载进度handler
 */
public abstract class DownloadProgressHandler extends ProgressHandler {

    private static final int DOWNLOAD_PROGRESS=1;
    @Override
    protected void sendMessage(ProgressBean progressBean) {
        mHandler.obtainMessage(DOWNLOAD_PROGRESS,progressBean).sendToTarget();
    }

    /**
     * 只执行下载进度
     * @param msg
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what){
            default:
                break;
            case DOWNLOAD_PROGRESS:
                ProgressBean downPro = (ProgressBean) msg.obj;
                onProgress(downPro.getBytesRead(), downPro.getContentLength(), downPro.isDone());
                break;
        }

    }

    /**
     * Built with the main looper, so its messages are handled on that looper whatever thread calls
     * sendMessage.
     */
    protected ResponseHandler mHandler=new ResponseHandler(this, Looper.getMainLooper());

}
