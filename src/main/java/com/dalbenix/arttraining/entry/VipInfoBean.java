/*
 * Three price values kept as text with getters only; parse each one before comparing or computing.
 */
package com.dalbenix.arttraining.entry;

/**
 * 会员价格
 */
public class VipInfoBean {
    private String yuekaPrice;
    private String jikaPrice;
    private String niankaPrice;

    public String getYuekaPrice() {
        return yuekaPrice;
    }

    public String getJikaPrice() {
        return jikaPrice;
    }

    public String getNiankaPrice() {
        return niankaPrice;
    }
}
