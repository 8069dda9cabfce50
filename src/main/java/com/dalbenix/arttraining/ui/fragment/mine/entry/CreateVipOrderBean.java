/*
 * Reply of the create-member-order request, holding the new order's id and amount as strings.
 */
package com.dalbenix.arttraining.ui.fragment.mine.entry;

/**
 * 创建会员订单
 */
public class CreateVipOrderBean {
    private String orderId;
    private String money;

    public String getOrderId() {
        return orderId;
    }

    public String getMoney() {
        return money;
    }
}
