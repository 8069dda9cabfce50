/*
 * Holds one page of gift rows, each an icon string and a title, plus the total page count, read
 * through getters only.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 收到的礼物
 */
public class OtherGiftBean {
    private List<DataListBean> dataList;
    private int totalPage;

    /**
     * Returns the stored list object itself, not a copy.
     */
    public List<DataListBean> getDataList() {
        return dataList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public static class DataListBean {
        private String gifticon;
        private String title;

        public String getGifticon() {
            return gifticon;
        }

        public String getTitle() {
            return title;
        }
    }
}
