package com.dalbenix.arttraining.entry;

/**
 * 短视频详情: the same fields as one row of the video lists.
 */
public class VideoDetailBean extends VideoListBean.DataListBean {
}
