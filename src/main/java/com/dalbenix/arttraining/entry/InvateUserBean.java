/*
 * Holds a list of entries, each with headimg, nickname, money and createDate strings, plus a
 * totalCount.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 邀请记录
 */
public class InvateUserBean {
    private List<DataListBean> dataList;
    /**
     * A boxed Integer, so it is null when never set, and unboxing it to int then throws
     * NullPointerException.
     */
    private Integer totalCount;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public static class DataListBean {
        private String headimg;
        private String nickname;
        private String money;
        private String createDate;

        public String getHeadimg() {
            return headimg;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMoney() {
            return money;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
