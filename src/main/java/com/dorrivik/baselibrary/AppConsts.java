/*
 * Holds app-wide constants: mutable static strings shared in memory by whatever code assigns and
 * reads them, int codes for video list kinds, activity request and result codes and permission
 * request codes, and string keys such as UID and LANGUAGE that BaseFragAct passes to SharePrefUtil
 * to read stored values.
 */
package com.dorrivik.baselibrary;

public class AppConsts {

    /**
     * The non-final String fields start empty and act as process-wide state, so every reader sees
     * the last value assigned, but nothing in this class stores them anywhere.
     */
    public static String WECHAT_SHARE_TYPE = "";

    public static String USER_BLANCE = ""; //用户余额
    public static String USER_ALIPAYNAME = ""; //支付宝名称
    public static String USER_ALIPAYUSER = ""; //支付宝账户
    public static String USER_WITHDRAW_BILI = ""; //提现比例
    public static String USER_RECHARGE_BILI = ""; //充值比例
    public static String USER_ISVIP = ""; //是否是vip
    public static String Wechat_login = ""; //是否是微信登录
    /**
     * Distinct codes 1 to 4 for the video list kinds.
     */
    public static final int VIDEO_FOLLOW = 1;
    public static final int VIDEO_RECOMMEND = 2; //推荐视频
    public static final int VIDEO_STOP = 3;
    public static final int VIDEO_City = 4;
    public static String SHARE_VIDEOID = ""; //分享跳转到视频的id
    public static final String DEFAULTLAT = "39.91095"; //默认的纬度(北京)
    public static final String DEFAULTLNG = "116.403981"; //默认的经度(北京)
    public static final String SUCCESS = "0";
    public static final String LAT = "lat"; //纬度
    public static final String LNG = "lng"; //经度
    public static final String CITY = "city"; //定位的城市
    public static final String PROVINCE = "province"; //省份
    public static final String District = "district"; //地区
    public static final String DEFAULTCITYID = "defaultcityid";  //当前用来展示的城市ID
    public static final String CURRENTCITYID = "currentcityid";  //当前定位的城市ID
    public static final String TOKEN = "token";
    /**
     * Preference key for the user id.
     */
    public static final String UID = "uid";
    public static final String ISGUIDE = "isguide";
    public static final String ISAGREE = "isAgree"; //是否同意用户授权
    public static final String PHONE = "phone";
    public static final String PASSWORD = "password";
    /**
     * The class and recharge request/result pairs use the same values, 1010 and 1020.
     */
    public static final int CLASS_PAYORDER_REQUEST = 1010;
    public static final int CLASS_PAYORDER_RESULT = 1020;
    public static final int RECHARGE_PAYORDER_REQUEST = 1010;
    public static final int RECHARGE_PAYORDER_RESULT = 1020;
    public static final int CLASS_LIST_TYPE_LIST = 2;
    public static final int CLASS_LIST_TYPE_BUY = 3;
    public static final int CLASS_LIST_TYPE_COMMEND = 4;
    /**
     * Permission request codes; each differs from the others and from the 1010/1020 codes above.
     */
    public static final int PMS_LOCATION = 1007;
    public static final int PMS_STORAGE = 1005;
    public static final int PMS_TELL = 1004;
    public static final String UMAPPKEY = "YOUR_UMENG_APP_KEY";//友盟
    public static final String WXAPPID = "YOUR_WECHAT_APP_ID"; //微信 App_ID
    public static final String WXAPPSECRET = "YOUR_WECHAT_APP_SECRET";//微信 密钥
    /**
     * Preference key read in BaseFragAct.attachBaseContext with "zh" as fallback; it is not final,
     * so reassigning it changes which key is read.
     */
    public static  String LANGUAGE = "language";//国际化

}
