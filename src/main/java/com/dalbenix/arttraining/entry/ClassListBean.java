/*
 * Holds one page of list items plus the total page count. Only the item class implements
 * Serializable, so single items can be passed as Serializable values, for example in a Bundle,
 * while the page wrapper cannot.
 */
package com.dalbenix.arttraining.entry;

import java.io.Serializable;
import java.util.List;

/**
 * 课程列表
 */
public class ClassListBean {
    private List<DataListBean> dataList;
    private int totalPage;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * All item fields are Strings, which are Serializable, so an item serializes without extra
     * work; with no serialVersionUID declared, the JVM computes one from the class shape.
     */
    public static class DataListBean implements Serializable {
        private String id;
        private String kechengId;
        private String title;
        private String content;
        private String thumbnail;
        private String bofang;
        private String zhangjie;
        private String guanzhu;
        private String price;
        private String ifMianfei;
        private String ifPinglun;

        public String getId() {
            return id;
        }

        public String getKechengId() {
            return kechengId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getBofang() {
            return bofang;
        }

        public String getZhangjie() {
            return zhangjie;
        }

        public String getGuanzhu() {
            return guanzhu;
        }

        public String getPrice() {
            return price;
        }

        public String getIfMianfei() {
            return ifMianfei;
        }

        public String getIfPinglun() {
            return ifPinglun;
        }

        /**
         * ifPinglun is the only item field with a setter, so a caller can update that value in
         * place.
         */
        public void setIfPinglun(String ifPinglun) {
            this.ifPinglun = ifPinglun;
        }
    }
}
