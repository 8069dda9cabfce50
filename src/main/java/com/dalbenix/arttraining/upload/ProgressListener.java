/*
 * Callback for transfer progress: an amount so far, a total, and whether the transfer is done.
 */
package com.dalbenix.arttraining.upload;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
