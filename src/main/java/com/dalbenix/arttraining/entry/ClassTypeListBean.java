/*
 * Holds a list of items with id, name and icon strings, read only through getters.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 课程分类
 */
public class ClassTypeListBean {
    /**
     * Null rather than empty when never set, so callers check it before iterating.
     */
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String id;
        private String name;
        private String icon;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
