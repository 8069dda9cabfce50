/*
 * Holds one item's string fields plus a dataList of sub-items, each sub-item carrying id, title,
 * content, video, videoImg, videoTime and mianfeiTime strings. ifGuanzhu is the only field with a
 * setter, so it alone can be changed on an existing instance.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 课程详情，dataList为章节
 */
public class ClassDetailBean {
    private String id;
    private String title;
    private String content;
    private String thumbnail;
    private String price;
    /**
     * zhangjie is a String kept apart from dataList; nothing here ties its value to the list's
     * size.
     */
    private String zhangjie;
    private String ifGuanzhu;
    private String ifBuy;
    private String ifMianfei;
    private List<DataListBean> dataList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPrice() {
        return price;
    }

    public String getZhangjie() {
        return zhangjie;
    }

    public String getIfGuanzhu() {
        return ifGuanzhu;
    }

    /**
     * Lets a caller change ifGuanzhu on the bean it already holds, without replacing the whole
     * object.
     */
    public void setIfGuanzhu(String ifGuanzhu) {
        this.ifGuanzhu = ifGuanzhu;
    }

    public String getIfBuy() {
        return ifBuy;
    }

    public String getIfMianfei() {
        return ifMianfei;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String id;
        private String title;
        private String content;
        private String video;
        private String videoImg;
        /**
         * videoTime and mianfeiTime are strings, so comparing them as times needs parsing first.
         */
        private String videoTime;
        private String mianfeiTime;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getVideo() {
            return video;
        }

        public String getVideoImg() {
            return videoImg;
        }

        public String getVideoTime() {
            return videoTime;
        }

        public String getMianfeiTime() {
            return mianfeiTime;
        }
    }
}
