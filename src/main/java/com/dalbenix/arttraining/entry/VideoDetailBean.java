package com.dalbenix.arttraining.entry;

/**
 * 短视频详情
 */
public class VideoDetailBean {
    private String id;
    private String authorId;
    private String video;
    private String headimg;
    private String nickname;
    private String title;
    private String sex;
    private String hongxinNum;
    private String giftNum;
    private String pinglunNum;
    private String zhuanfaNum;
    private String ifGuanzhu;
    private String ifHongxin;

    public String getId() {
        return id;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getVideo() {
        return video;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getSex() {
        return sex;
    }

    public String getHongxinNum() {
        return hongxinNum;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public String getPinglunNum() {
        return pinglunNum;
    }

    public String getZhuanfaNum() {
        return zhuanfaNum;
    }

    public String getIfGuanzhu() {
        return ifGuanzhu;
    }

    public void setIfGuanzhu(String ifGuanzhu) {
        this.ifGuanzhu = ifGuanzhu;
    }

    public String getIfHongxin() {
        return ifHongxin;
    }

    public void setIfHongxin(String ifHongxin) {
        this.ifHongxin = ifHongxin;
    }
}
