/*
 * Wraps each network response body so that every read reports a running byte count. The count goes
 * through a ProgressListener to whichever ProgressHandler the static field holds at that moment.
 * Clients built by addProgress share that one field, so setting a new handler redirects progress
 * for all of them.
 */
package com.dalbenix.arttraining.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载进度：给OkHttpClient加拦截器，读响应体时把进度交给当前的ProgressHandler
 */
public class ProgressHelper {

    /**
     * Shared by every client built through addProgress; while it is null, progress reports are
     * dropped.
     */
    private static ProgressHandler mProgressHandler;

    /**
     * The handler is looked up on each read, so it may be set after the client is built.
     */
    public static OkHttpClient.Builder addProgress(OkHttpClient.Builder builder) {
        // A null builder gets a new default builder, which is then returned with the interceptor
        // added.
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        final ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                // Copied into a local so a setProgressHandler(null) between the check and the call
                // can't cause a NullPointerException.
                ProgressHandler handler = mProgressHandler;
                if (handler != null) {
                    handler.sendMessage(new ProgressBean(progress, total, done));
                }
            }
        };
        // Being a network interceptor, it sees every response that comes off the network, so any
        // body read through this client reports progress, not only downloads.
        builder.addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
        });
        return builder;
    }

    public static void setProgressHandler(ProgressHandler progressHandler) {
        mProgressHandler = progressHandler;
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressListener listener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
            this.responseBody = responseBody;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so repeated source() calls return the same stream and the
            // count is not restarted by a second wrapper.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                // Running total for this one body; each body gets its own counter.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // At the end of the stream read returns -1, which must not be added. Reads of
                    // 8192, 8192 and 1000 then -1 report 8192, 16384 and 17384, then 17384 again
                    // with done true.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // The total is -1 when the body's length is unknown, so listeners can't always
                    // compute a fraction.
                    listener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}
