/*
 * Holds one page of follow or fan rows and the page total, all read through getters only.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 关注/粉丝列表
 */
public class OtherFollowBean {
    private List<DataListBean> dataList;
    private int totalPage;

    /**
     * Returns the stored list, not a copy, and returns null when no list was set.
     */
    public List<DataListBean> getDataList() {
        return dataList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public static class DataListBean {
        private String memberId;
        private String otherId;
        private String headimg;
        private String nickname;
        /**
         * guanzhuNum and fensiNum are counts stored as text, so a caller parses them before any
         * arithmetic and must allow for null.
         */
        private String guanzhuNum;
        private String fensiNum;

        public String getMemberId() {
            return memberId;
        }

        public String getOtherId() {
            return otherId;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getNickname() {
            return nickname;
        }

        public String getGuanzhuNum() {
            return guanzhuNum;
        }

        public String getFensiNum() {
            return fensiNum;
        }
    }
}
