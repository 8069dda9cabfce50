/*
 * Builds the HTTP endpoint strings the client sends its requests to. A base address comes from the
 * "arttraining.base" system property, or a built-in default if it is unset, and an API root is
 * formed by appending "/api". Almost every endpoint is that root plus a path; share pages use the
 * separate host in PATH. All fields are static and computed once, top to bottom, when the class is
 * first initialised.
 */
package com.dorrivik.baselibrary.http;

public class Url {
    /**
     * Read only once, at class initialisation, so the system property must be set before any code
     * touches Url. Assigning BASE afterwards leaves IP and every URL derived from it unchanged.
     */
    public static String BASE = System.getProperty("arttraining.base", "https://203.0.113.10/app");
    /**
     * Must stay below BASE, because the compiler rejects a forward reference to a static field by
     * its simple name.
     */
    public static String IP = BASE + "/api";

    /**
     * Not derived from BASE, so changing the arttraining.base property leaves share links on this
     * host.
     */
    public static String PATH = "http://www.app-share.example/";

    /**
     * With a BASE ending in "/app", this resolves to ".../app/api/addimg". The same prefix pattern
     * holds for every IP-based field below.
     */
    public static String URL_UPLOADFILE = IP + "/addimg";  //文件上传

    public static String URL_CHONGZHI = IP + "/my/chongzhiMoneyList";  //充值金额列表


    /**
     * Ends with "=", so the caller appends the invite code directly. The "#" puts the query in the
     * page's fragment, which browsers do not send to the server.
     */
    public static final String URLSHAREINVATE = PATH + "h5/#/pages/register?inviteCode=";
    public static final String URLSHAREVIDEO = PATH + "h5/#/?videoId=";
    /**
     * Callers append the message id after "id=".
     */
    public static final String USERMESSAGE = IP + "/display/messageDetails?id=";
    /**
     * BASE plus "/api" gives the same prefix as IP, so these four links differ only in the fixed
     * id, 1 to 4, at the end.
     */
    public static final String USERAGREEMENT = BASE + "/api/display/agreementDetails?id=1";
    public static final String PRIVATEAGREEMENT = BASE + "/api/display/agreementDetails?id=2";
    public static final String ARTAGREEMENT = BASE + "/api/display/agreementDetails?id=3";
    public static final String URL_ABOUTUS = BASE + "/api/display/agreementDetails?id=4";
    /**
     * Open-ended like USERMESSAGE, so the activity id must be appended.
     */
    public static final String URL_ACTIVITYDETAIL = BASE + "/api/display/huodongDetails?id=";  //活动详情，网页


    //消息相关
    public static final String URL_SENDSMS = IP + "/sendSms";  //发送验证码


    //登录注册
    public static String URL_REGISTER = IP + "/login/registered";  //用户注册
    /**
     * Non-final, unlike the share and agreement constants above, so these endpoint fields can be
     * reassigned at runtime. A reassignment changes only that one field.
     */
    public static String URL_PHONELOGIN = IP + "/login/phoneLogin";  //验证码登录
    public static String URL_FORGETPSW = IP + "/login/forgetPassword";  //忘记密码
    public static String URL_WECHATLOGIN = IP + "/login/wxLogin";  //微信登录
    public static String URL_WXBINDPHONE = IP + "/login/wxLoginBindPhone";  //微信绑定手机号


    //我的
    public static String URL_USERINFO = IP + "/my/getMyInfo";  //用户信息
    public static String URL_UPDATEPIC = IP + "/my/updateHeadimg";  //修改头像
    public static String URL_UPDATENICKNAME = IP + "/my/updateNickname";  //修改昵称
    public static String URL_UPDATEDESCRIBE = IP + "/my/updateJianjie";  //修改描述
    public static String URL_GETALIPAYAUTHINFO = IP + "/my/getAliInfo";  //获取支付宝授权信息
    public static String URL_BINDALIPAY = IP + "/my/bindAli";  //绑定支付宝
    public static String URL_WITHDRAW = IP + "/my/tixian";  //提现
    /**
     * The path is "/my/getPlatformSet". This is distinct from URL_GETPLATFORMSET further down,
     * which sits directly under the API root.
     */
    public static String URL_GETVIPPRICE = IP + "/my/getPlatformSet";  // 获取会员价格
    public static String URL_GETVIPQUANYI = IP + "/my/getVipQuanyi";  //获取会员权益
    public static String URL_WALLETCHONGZHI = IP + "/my/chongzhi";  //钱包充值
    public static String URL_WALLETCHONGZHIPAY = IP + "/my/chongzhiPay";  //钱包充值支付
    public static String URL_CREATEVIPORDER = IP + "/my/createBuyVip";  //创建会员订单
    public static String URL_USERBUYVIP = IP + "/my/vipOrderPay";  //购买会员
    public static String URL_CANCELLATION = IP + "/my/logout";  //注销
    public static String URL_GETKEFUPHONE = IP + "/my/getKefuPhone";  //获取客服电话
    public static String URL_APPLYCREATOR = IP + "/my/applyCreator";  //申请创作者
    public static String URL_GETCREATORINFO = IP + "/my/getCreatorInfo";  //获取创作者信息
    /**
     * This and the fields below it sit under "/index" or "/kecheng" despite their place in this
     * group, so the group does not imply the path prefix.
     */
    public static String URL_FOLLOWUSER = IP + "/index/guanzhuMember";  //关注用户
    public static String URL_OTHERINFO = IP + "/index/otherInfo";  //其他用户信息
    public static String URL_OTHERVIDEO = IP + "/index/otherVideoPage";  //其他用户作品
    public static String URL_REQUESTGIFTLIST = IP + "/index/getMemberGiftPage";  //其他用户的礼物
    public static String URL_OTHERCLASSLIST = IP + "/kecheng/otherKechengPage";  //其他用户的课程
    public static String URL_OTHERFOLLOWLIST = IP + "/index/otherGuanzhuPage";  //其他用户的关注
    public static String URL_OTHERLIKELIST = IP + "/index/otherLikePage";  //其他用户的喜欢
    public static String URL_OTHERFANSLIST = IP + "/index/otherFensiPage";  //其他用户的粉丝


    //首页
    public static String URL_PULISHVIDEO = IP + "/index/applyVideo";  //发布视频作品
    public static String URL_VIDEOLIST = IP + "/index/videoPage";  //视频列表
    public static String URL_ACTIVITYLIST = IP + "/index/huodongPage";  //活动列表
    public static String URL_ACTIVITYSIGNUP = IP + "/index/huodongBaoming";  //报名活动
    public static String URL_VIDEOSHARE = IP + "/index/videoZhuanfa";  //视频/活动分享
    public static String URL_VIDEODETAIL = IP + "/index/videoDetails";  //视频详情
    public static String URL_VIDEODCOMPLAINT = IP + "/index/videoTousu";  //视频投诉
    public static String URL_COLLECTIONVIDEO = IP + "/index/videoHongxin";  //视频点红心
    public static String URL_DELETEVIDEO = IP + "/index/deleteVideo";  //删除视频作品

    //课程
    public static String URL_BANNERLIST = IP + "/kecheng/bannerList";  //轮播图列表
    public static String URL_CLASSLIST = IP + "/kecheng/kechengPage";  //获取课程列表
    public static String URL_MYCLASSCOMMENT = IP + "/kecheng/myPinglunKechengPage";  //我评论的课程列表
    public static String URL_BUYCLASSLIST = IP + "/kecheng/buyKechengPage";  //已购课程列表
    public static String URL_CLASSCOMMEND = IP + "/kecheng/kechengPinglun";  //已购课程发表评论
    /**
     * Same path as URL_BUYCLASSLIST, so both fields reach one endpoint.
     */
    public static String URL_MYORDERLIST = IP + "/kecheng/buyKechengPage";  //已购课程列表
    public static String URL_ORDERDETAIL = IP + "/kecheng/buyKechengDetails";  //订单详情
    public static String URL_CLASSSORTLIST = IP + "/kecheng/kechengTypePage";  //课程分类列表
    public static String URL_CLASSAGELIST = IP + "/kecheng/kechengAgePage";  //课程年龄列表
    public static String URL_COLLECTIONCLASS = IP + "/kecheng/kechengGuanzhu";  //关注课程
    public static String URL_CLASSDETAIL = IP + "/kecheng/kechengDetails";  //课程详情
    public static String URL_CREATEPAYORDER = IP + "/kecheng/buyKechengCreateOrder";  //创建课程订单
    public static String URL_PAYORDER = IP + "/kecheng/buyKechengOrderPay";  //课程下单支付
    public static String URL_CLASSCOMMENDLIST = IP + "/kecheng/kechengPinglunPage";  //课程评论列表
    public static String URL_GIFTLIST = IP + "/index/giftPage";  //礼物列表
    public static String URL_RECIVERGIFTLIST = IP + "/index/getVideoGiftPage";  //收到礼物列表
    public static String URL_SENDGIFT = IP + "/index/videoSendGift";  //赠送礼物

    //视频
    public static String URL_VIDEOCOMMENDLIST = IP + "/index/getVideoPinglunPage";  //获取视频评论列表
    public static String URL_VIDEOMSGLIST = IP + "/index/videoMessagePage";  //视频弹幕列表
    public static String URL_VIDEOCOMMENT = IP + "/index/videoPinglun";  //评论视频
    public static String URL_VIDEOCOMMENTLIKE = IP + "/index/videoPinglunDianzan";  //评论点赞


    public static String URL_WALLET_DETAIL = IP + "/my/moneyRecordPage";  //钱包收支明细
    public static String URL_RECHARGEDETAIL = IP + "/my/chongzhiRecordPage";  //跳转充值明细
    public static String URL_WITHDRAWDETAIL = IP + "/my/tixianRecordPage";  //跳转提现明细
    public static String URL_APPFEEDBACK = IP + "/my/freeback";  //app投诉与反馈
    public static String URL_INVATEUSER = IP + "/my/myYaoqingRecordPage";  //我邀请的用户列表
    public static String URL_FINISHINFOMATION = IP + "/my/wanshanInfo";  //完善个人信息
    public static String URL_UPDATESEX = IP + "/my/wanshanInfoColumn";  //修改性别
    public static String URL_SYSTEMMSG = IP + "/my/platformMessagePage";  //系统消息
    /**
     * Differs from URL_GETVIPPRICE only by lacking the "/my" segment.
     */
    public static String URL_GETPLATFORMSET = IP + "/getPlatformSet";  //平台设置

    /**
     * The lowercase "s" is part of the field name, so callers must spell it exactly this way.
     */
    public static String URL_WECHATsHOUQUAN = IP + "/my/wxShouquan";    // 微信授权
    public static String URL_KECHENGPINGLUN = IP + "/kecheng/kechengPinglunTwo";    // 课程评论
    public static String URL_CHECKPHONE = IP + "/my/checkPhoneRegister";    // 检查手机号是否已注册
    public static String URL_ZUBIE = IP + "/my/getZubie";    // 获取组别
    /**
     * Posts to the works-state endpoint despite its name. When choosing among these four fields,
     * go by the path, not the field name.
     */
    public static String URL_GUANZHU = IP + "/my/updateZuopinState";    // 修改作品状态
    public static String URL_FENSI = IP + "/my/updateKechengState";    // 修改课程状态
    public static String URL_LIWU = IP + "/my/updateGiftState";    // 修改礼物状态
    public static String URL_XIHUAN = IP + "/my/updateLikeState";    // 修改喜欢状态


}
