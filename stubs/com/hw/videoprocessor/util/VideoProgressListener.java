/* Stand-in for VideoProcessor's progress callback (see VideoProcessor): progress from 0 to 1. */
package com.hw.videoprocessor.util;

public interface VideoProgressListener {
    void onProgress(float progress);
}
