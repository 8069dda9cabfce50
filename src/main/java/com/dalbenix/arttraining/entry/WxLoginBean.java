/*
 * Serializable, so the uid and unionId pair can travel as a Serializable extra in an Intent or
 * Bundle.
 */
package com.dalbenix.arttraining.entry;

import java.io.Serializable;

/**
 * 微信登录结果
 */
public class WxLoginBean implements Serializable {
    private String uid;
    private String unionId;

    public String getUid() {
        return uid;
    }

    public String getUnionId() {
        return unionId;
    }
}
