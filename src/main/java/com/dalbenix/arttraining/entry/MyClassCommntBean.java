/*
 * Holds one page of course-evaluation rows and a total page count. Every field is private and has
 * only a getter, so nothing in this class changes a value once it is set. A caller pages by
 * comparing its own page number with getTotalPage and reads each row through DataListBean.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 我的课程评价
 */
public class MyClassCommntBean {
    private List<DataListBean> dataList;
    private int totalPage;

    /**
     * Returns the stored list itself, not a copy, so a caller's edits show up in this object; it
     * is null if no list was ever set.
     */
    public List<DataListBean> getDataList() {
        return dataList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * One row whose fields are all Strings, including createDate, so a caller parses any value
     * before comparing or computing with it.
     */
    public static class DataListBean {
        private String kechengId;
        private String thumbnail;
        private String title;
        private String kechengContent;
        private String bofang;
        private String zhangjie;
        private String headimg;
        private String nickname;
        private String createDate;
        private String content;
        private String ifHuifu;
        private String huifuContent;

        public String getKechengId() {
            return kechengId;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public String getKechengContent() {
            return kechengContent;
        }

        public String getBofang() {
            return bofang;
        }

        public String getZhangjie() {
            return zhangjie;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getContent() {
            return content;
        }

        public String getIfHuifu() {
            return ifHuifu;
        }

        public String getHuifuContent() {
            return huifuContent;
        }
    }
}
