/*
 * Carries another member's profile values as strings: the private fields are read through getters,
 * while the five public fields from sort onward are read or written directly.
 */
package com.dalbenix.arttraining.entry;

/**
 * 他人主页信息
 */
public class OtherInfoBean {
    private String headimg;
    private String nickname;
    private String jianjie;
    private String hongxinNum;
    private String guanzhuNum;
    private String fensiNum;
    private String sex;
    private String ifVip;
    /**
     * These public fields have the same names as those in UserInfoBean and no getters, so any
     * holder of the object can change them.
     */
    public String sort;
    public String zuopinState;
    public String kechengState;
    public String giftState;
    public String likeState;

    public String getHeadimg() {
        return headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getJianjie() {
        return jianjie;
    }

    public String getHongxinNum() {
        return hongxinNum;
    }

    public String getGuanzhuNum() {
        return guanzhuNum;
    }

    public String getFensiNum() {
        return fensiNum;
    }

    public String getSex() {
        return sex;
    }

    public String getIfVip() {
        return ifVip;
    }
}
