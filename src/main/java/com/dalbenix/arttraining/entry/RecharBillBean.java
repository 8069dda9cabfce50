/*
 * A single read-only string setting; callers parse it before using it as a number.
 */
package com.dalbenix.arttraining.entry;

/**
 * 平台设置，chongzhibili为每元秀豆数
 */
public class RecharBillBean {
    private String chongzhibili;

    public String getChongzhibili() {
        return chongzhibili;
    }
}
