/*
 * Carries orderId and money, both strings, read through getters only.
 */
package com.dalbenix.arttraining.entry;

/**
 * 创建充值/课程订单
 */
public class CreatePayOrderBean {
    private String orderId;
    private String money;

    public String getOrderId() {
        return orderId;
    }

    public String getMoney() {
        return money;
    }
}
