/*
 * Carries the member's own profile and account values as strings. The private fields are exposed
 * through getters only, while the six public fields from sort to videoMessageNum have no getters
 * and can be read or changed by any holder. Numeric-looking values such as balance, age and
 * shengao stay as text, so any calculation or comparison first parses them and must cope with null
 * or non-numeric input.
 */
package com.dalbenix.arttraining.entry;

/**
 * 我的信息
 */
public class UserInfoBean {
    private String headimg;
    private String nickname;
    private String phone;
    private String sex;
    private String jianjie;
    private String showid;
    private String qrcode;
    private String inviteCode;
    /**
     * balance is text, so compare amounts only after parsing: as strings, "9.00" sorts after
     * "10.00".
     */
    private String balance;
    private String aliName;
    private String aliNumber;
    private String ifVip;
    private String creatorState;
    private String shengao;
    private String zhiye;
    private String xuexiao;
    private String xingzuo;
    private String yueshouru;
    private String jiaxiang;
    private String birthday;
    private String age;
    public String sort;
    public String zuopinState;
    public String kechengState;
    public String giftState;
    public String likeState;
    /**
     * videoMessageNum is a public count kept as text, like the other values.
     */
    public String videoMessageNum;

    public String getHeadimg() {
        return headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getJianjie() {
        return jianjie;
    }

    public String getShowid() {
        return showid;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getBalance() {
        return balance;
    }

    public String getAliName() {
        return aliName;
    }

    public String getAliNumber() {
        return aliNumber;
    }

    public String getIfVip() {
        return ifVip;
    }

    public String getCreatorState() {
        return creatorState;
    }

    public String getShengao() {
        return shengao;
    }

    public String getZhiye() {
        return zhiye;
    }

    public String getXuexiao() {
        return xuexiao;
    }

    public String getXingzuo() {
        return xingzuo;
    }

    public String getYueshouru() {
        return yueshouru;
    }

    public String getJiaxiang() {
        return jiaxiang;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAge() {
        return age;
    }
}
