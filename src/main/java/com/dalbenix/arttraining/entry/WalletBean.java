/*
 * Holds one page of wallet detail rows plus the total page count; every field is a string read
 * through a getter.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 钱包明细
 */
public class WalletBean {
    private List<DataListBean> dataList;
    private int totalPage;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public static class DataListBean {
        private String title;
        /**
         * money is text with no parsing here. As strings, "12.50" and "3.00" concatenate to
         * "12.503.00"; they sum to 15.50 only after conversion, and null needs handling.
         */
        private String money;
        private String createDate;
        private String otherId;
        private String otherHeadimg;
        private String remarks;

        public String getTitle() {
            return title;
        }

        public String getMoney() {
            return money;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getOtherId() {
            return otherId;
        }

        public String getOtherHeadimg() {
            return otherHeadimg;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
