/*
 * Carries a single phone string, read through its getter.
 */
package com.dalbenix.arttraining.entry;

/**
 * 客服电话
 */
public class KefuBean {
    private String phone;

    public String getPhone() {
        return phone;
    }
}
