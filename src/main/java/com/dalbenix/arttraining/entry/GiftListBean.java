/*
 * Holds a list of items with id, name, icon and price strings plus a boolean check field.
 */
package com.dalbenix.arttraining.entry;

import java.util.List;

/**
 * 礼物列表
 */
public class GiftListBean {
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String id;
        private String name;
        private String icon;
        private String price;
        /**
         * check is the only mutable field: a primitive boolean that is false until setCheck
         * changes it, so it can mark an item in place.
         */
        private boolean check;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getPrice() {
            return price;
        }

        public boolean getCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
