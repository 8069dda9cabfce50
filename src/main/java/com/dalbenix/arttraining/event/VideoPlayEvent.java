/*
 * Immutable event carrying one int status, set once in the constructor.
 */
package com.dalbenix.arttraining.event;

/**
 * 视频播放状态event
 */
public class VideoPlayEvent {

    private final int statu;

    public VideoPlayEvent(int statu) {
        this.statu = statu;
    }

    public int getStatu() {
        return statu;
    }
}
