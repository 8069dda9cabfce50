/*
 * Holds a list of banner items, each pairing an img string with a kechengId string; it has getters
 * only.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 课程轮播图
 */
public class BannerListBean {
    /**
     * Null rather than empty when never set.
     */
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String img;
        private String kechengId;

        public String getImg() {
            return img;
        }

        public String getKechengId() {
            return kechengId;
        }
    }
}
