/*
 * Abstract bridge from the download thread to a looper. A subclass packs each ProgressBean into a
 * Message in sendMessage, and a ResponseHandler built on the target looper passes each delivered
 * Message back to handleMessage.
 */
package com.dalbenix.arttraining.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 进度handler：sendMessage在下载线程调用，handleMessage经ResponseHandler在其looper上调用
 */
public abstract class ProgressHandler {

    protected abstract void sendMessage(ProgressBean progressBean);

    protected abstract void handleMessage(Message message);

    /**
     * Subclasses can call this with the unpacked ProgressBean values; nothing in this type calls
     * it.
     */
    protected abstract void onProgress(long bytesRead, long contentLength, boolean done);

    protected static class ResponseHandler extends Handler {

        /**
         * Every message this handler receives goes to this outer handler.
         */
        private final ProgressHandler mProgressHandler;

        public ResponseHandler(ProgressHandler progressHandler, Looper looper) {
            super(looper);
            mProgressHandler = progressHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            mProgressHandler.handleMessage(msg);
        }
    }
}
