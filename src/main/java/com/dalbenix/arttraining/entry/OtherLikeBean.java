/*
 * Holds one page of liked-video rows, each a videoId with its videoImg, plus the total page count,
 * read through getters only.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 喜欢的视频
 */
public class OtherLikeBean {
    private List<DataListBean> dataList;
    private int totalPage;

    /**
     * Returns the stored list itself, or null when none was set.
     */
    public List<DataListBean> getDataList() {
        return dataList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public static class DataListBean {
        private String videoId;
        private String videoImg;

        public String getVideoId() {
            return videoId;
        }

        public String getVideoImg() {
            return videoImg;
        }
    }
}
