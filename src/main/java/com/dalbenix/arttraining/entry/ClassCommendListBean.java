/*
 * Holds one page of entries with the total page count. Each entry has headimg, nickname,
 * createDate, content, ifHuifu and huifuContent strings, exposed through getters only.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 课程评价
 */
public class ClassCommendListBean {
    private List<DataListBean> dataList;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int totalPage;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public static class DataListBean {
        private String headimg;
        private String nickname;
        /**
         * createDate is kept as a string, so any ordering or formatting is left to the caller.
         */
        private String createDate;
        private String content;
        private String ifHuifu;
        private String huifuContent;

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
