/*
 * Holds a list of entries that each carry only a name; unlike the paged beans, it has no page
 * total.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 会员权益
 */
public class VipEquityBean {
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
