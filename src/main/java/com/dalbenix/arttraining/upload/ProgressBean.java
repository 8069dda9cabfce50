/*
 * Snapshot of one read of a response body: bytes read so far, the total length and whether the end
 * was reached.
 */
package com.dalbenix.arttraining.upload;

/**
 * 下载进度
 */
public class ProgressBean {
    private final long bytesRead;
    /**
     * Passed on from the response body, where OkHttp reports -1 when the length is unknown.
     */
    private final long contentLength;
    private final boolean done;

    public ProgressBean(long bytesRead, long contentLength, boolean done) {
        this.bytesRead = bytesRead;
        this.contentLength = contentLength;
        this.done = done;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isDone() {
        return done;
    }
}
