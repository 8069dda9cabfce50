/*
 * Holds one page of items plus the total page count, all read only through getters.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 活动列表
 */
public class ActivityBean {
    private List<DataListBean> dataList;
    /**
     * Defaults to 0 when never set, while dataList stays null rather than empty.
     */
    private int totalPage;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public static class DataListBean {
        private String id;
        private String title;
        /**
         * people is a String like every other item field, so any counting or comparing of it needs
         * parsing by the caller.
         */
        private String people;
        private String img;
        private String baoming;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPeople() {
            return people;
        }

        public String getImg() {
            return img;
        }

        public String getBaoming() {
            return baoming;
        }
    }
}
