/*
 * Holds one event name as a string, set through the constructor or setEvent. The public static
 * strings such as REFRESHHOME, DOFOLLOW and DELVIDEO are lowercase names that can be passed as
 * that value; they are not final, so they can be reassigned.
 */
package com.dalbenix.arttraining.event;

public class NormalEvent {



    public static String REFRESHHOME = "refreshhome";
    public static String DOCOUPON = "docoupon";         //领取优惠券

    public static String DOYLR = "doylr";
    public static String DOYQH = "doyqh";
    public static String DOFOLLOW = "dofollow";         //关注
    public static String TOUSERHOME = "touserhome";
    public static String TOCAR = "tocar";
    public static String DELVIDEO = "delvideo";           //删除视频


    public String event;

    public NormalEvent(String event) {
        super();
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

}
