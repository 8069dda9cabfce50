/*
 * Describes one locally cached video with path, name and time strings and a cover Bitmap; unlike
 * the response beans, every field is set through a setter.
 */
package com.dalbenix.arttraining.entry;

import android.graphics.Bitmap;

/**
 * 本地缓存视频，cover为封面帧
 */
public class VideoInfo {
    private String videoPath;
    private String videoName;
    private String videoTime;
    /**
     * The object keeps a reference to this Bitmap, so the bitmap's memory stays in use while the
     * object is reachable.
     */
    private Bitmap cover;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public Bitmap getCover() {
        return cover;
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
    }
}
