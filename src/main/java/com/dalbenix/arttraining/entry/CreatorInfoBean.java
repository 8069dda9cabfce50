/*
 * Holds four strings, state, loginUrl, loginAccount and loginPassword, each exposed through a
 * getter with no setters.
 */
package com.dalbenix.arttraining.entry;

/**
 * 创作者申请信息
 */
public class CreatorInfoBean {
    /**
     * state is a plain string, so callers compare its text directly.
     */
    private String state;
    private String loginUrl;
    private String loginAccount;
    private String loginPassword;

    public String getState() {
        return state;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getLoginPassword() {
        return loginPassword;
    }
}
