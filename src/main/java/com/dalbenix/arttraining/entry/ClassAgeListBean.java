/*
 * Holds a list of id and name string pairs, read only through getters; the list is null when never
 * set.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 课程年龄段
 */
public class ClassAgeListBean {
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
