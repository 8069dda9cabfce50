/*
 * Holds one page of system-message rows, each an id and a title, plus the total page count; every
 * field has only a getter.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 系统消息
 */
public class SystemMsgBean {
    private List<DataBean> dataList;
    private int totalPage;

    public List<DataBean> getDataList() {
        return dataList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public static class DataBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
