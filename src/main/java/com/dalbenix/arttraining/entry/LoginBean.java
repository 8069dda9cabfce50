/*
 * Carries uid and token strings, each read through a getter.
 */
package com.dalbenix.arttraining.entry;

/**
 * 登录结果
 */
public class LoginBean {
    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
