/*
 * Carries a single string, payInfo, readable only through its getter.
 */
package com.dalbenix.arttraining.entry;

/**
 * 支付宝支付，payInfo为签名后的订单串
 */
public class AlipayResultBean {
    private String payInfo;

    public String getPayInfo() {
        return payInfo;
    }
}
