/*
 * Carries one order's course data and payment record as plain strings, read through getters only.
 */
package com.dalbenix.arttraining.entry;

/**
 * 课程订单详情
 */
public class OrderDetailBean {
    private String kechengId;
    private String thumbnail;
    private String title;
    private String content;
    private String zhangjie;
    /**
     * price and money are separate text fields with no arithmetic or formatting here; a caller
     * that compares or sums them must parse each one and handle null.
     */
    private String price;
    private String orderNumber;
    private String payDate;
    private String payType;
    private String money;

    public String getKechengId() {
        return kechengId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getZhangjie() {
        return zhangjie;
    }

    public String getPrice() {
        return price;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPayDate() {
        return payDate;
    }

    public String getPayType() {
        return payType;
    }

    public String getMoney() {
        return money;
    }
}
