/*
 * Holds one page of short-video rows plus the total page count. DataListBean is also the base
 * class of VideoDetailBean, so a change to its fields or accessors changes the detail result as
 * well. Rows are read through getters, except ifGuanzhu and ifHongxin, which have setters so those
 * flags can be changed on a row already in memory.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 短视频列表
 */
public class VideoListBean {
    private List<DataListBean> dataList;
    private int totalPage;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Counts such as hongxinNum, giftNum, pinglunNum and zhuanfaNum are strings with getters only,
     * so they stay as received even when setIfHongxin changes the flag beside them.
     */
    public static class DataListBean {
        private String id;
        private String authorId;
        private String headimg;
        private String nickname;
        private String sex;
        private String createDate;
        private String title;
        private String area;
        private String address;
        private String video;
        private String videoImg;
        private String hongxinNum;
        private String giftNum;
        private String pinglunNum;
        private String zhuanfaNum;
        private String ifGuanzhu;
        private String ifHongxin;

        public String getId() {
            return id;
        }

        public String getAuthorId() {
            return authorId;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getTitle() {
            return title;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public String getVideo() {
            return video;
        }

        public String getVideoImg() {
            return videoImg;
        }

        public String getHongxinNum() {
            return hongxinNum;
        }

        public String getGiftNum() {
            return giftNum;
        }

        public String getPinglunNum() {
            return pinglunNum;
        }

        public String getZhuanfaNum() {
            return zhuanfaNum;
        }

        public String getIfGuanzhu() {
            return ifGuanzhu;
        }

        /**
         * Changes only this row object; any other object for the same video, such as a separately
         * loaded VideoDetailBean, keeps its own value.
         */
        public void setIfGuanzhu(String ifGuanzhu) {
            this.ifGuanzhu = ifGuanzhu;
        }

        public String getIfHongxin() {
            return ifHongxin;
        }

        public void setIfHongxin(String ifHongxin) {
            this.ifHongxin = ifHongxin;
        }
    }
}
