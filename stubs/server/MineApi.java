/*
 * Stand-in server (see ArtServer): the member's own area (/my/*): profile, privacy, wallet,
 * withdraw, recharge and VIP orders, creator applications, feedback, invites, notices, uploads,
 * platform settings and the agreement and notice pages. WeChat pay and Alipay orders get their pay
 * info and stay unpaid.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

final class MineApi {
    /** The least amount of 秀豆 a withdrawal takes (the app's own minimum). */
    private static final BigDecimal MIN_TIXIAN = BigDecimal.TEN;

    private final Store store;
    private final Random random = new Random();
    /** Recharge and VIP orders by id. */
    private final Map<String, Store.Row> orders = new LinkedHashMap<>();
    private final List<Store.Row> withdrawals = new ArrayList<>();
    /** Creator applications by uid. */
    private final Map<String, Store.Row> creatorApplications = new HashMap<>();
    /** WeChat authorisation codes (for withdrawing to WeChat) by uid. */
    private final Map<String, String> wxAuth = new HashMap<>();

    private MineApi(Store store) {
        this.store = store;
    }

    static void register(ArtServer s) {
        MineApi a = new MineApi(s.store);
        Store st = s.store;
        s.route("/my/getMyInfo", a::getMyInfo);
        s.route("/my/updateHeadimg", req -> a.set(req, "headimg", req.need("headimg", "请上传头像")));
        s.route("/my/updateNickname", req -> a.set(req, "nickname", req.need("nickname", "请输入昵称")));
        s.route("/my/updateJianjie", req -> a.set(req, "jianjie", req.str("jianjie")));
        s.route("/my/wanshanInfoColumn", req -> {
            if (!"sex".equals(req.str("column"))) {
                throw new ArtServer.ApiError("不能修改该项");
            }
            return a.set(req, "sex", req.need("value", "请选择性别"));
        });
        s.route("/my/wanshanInfo", req -> {
            Store.Row m = st.member(req.uid());
            for (String k : new String[] {"shengao", "zhiye", "xuexiao", "xingzuo", "yueshouru", "jiaxiang", "birthday", "age", "sex"}) {
                m.put(k, req.str(k));
            }
            return null;
        });
        s.route("/my/updateZuopinState", req -> a.set(req, "zuopinState", privacy(req)));
        s.route("/my/updateKechengState", req -> a.set(req, "kechengState", privacy(req)));
        s.route("/my/updateGiftState", req -> a.set(req, "giftState", privacy(req)));
        s.route("/my/updateLikeState", req -> a.set(req, "likeState", privacy(req)));
        s.route("/my/bindAli", req -> {
            Store.Row m = st.member(req.uid());
            m.put("aliName", req.need("aliName", "请输入支付宝姓名"));
            m.put("aliNumber", req.need("aliNumber", "请输入支付宝账号"));
            return null;
        });
        s.route("/my/getAliInfo", req -> {
            throw new ArtServer.ApiError("支付宝授权暂不可用");
        });
        s.route("/my/wxShouquan", req -> {
            a.wxAuth.put(st.member(req.uid()).s("id"), req.need("code", "微信授权失败"));
            return null;
        });
        s.route("/my/tixian", a::tixian);
        s.route("/my/tixianRecordPage", req -> a.ofMember(a.withdrawals, st.member(req.uid()), req));
        s.route("/my/moneyRecordPage", a::moneyRecordPage);
        s.route("/my/getPlatformSet", req -> {
            Map<String, Object> out = new LinkedHashMap<>();
            String[] keys = {"yuekaPrice", "jikaPrice", "niankaPrice"};
            for (Store.Row card : st.seedList("vipCards")) {
                out.put(keys[Integer.parseInt(card.s("vipType")) - 1], card.s("price"));
            }
            return out;
        });
        s.route("/my/getVipQuanyi", req -> Store.reply("dataList", st.seedList("vipQuanyi")));
        s.route("/my/chongzhiMoneyList", req -> Store.reply("dataList", st.seedList("chongzhiPackages")));
        s.route("/my/chongzhi", a::chongzhi);
        s.route("/my/chongzhiPay", req -> {
            Store.Row o = a.order(req, "chongzhi");
            String subject = "充值" + o.s("dou") + "秀豆";
            switch (req.str("payType")) {
                case "1":
                    return payInfo(st, o.s("id"), o.s("money"), subject, true);
                case "2":
                    return payInfo(st, o.s("id"), o.s("money"), subject, false);
                default:
                    throw new ArtServer.ApiError("请选择支付方式");
            }
        });
        s.route("/my/chongzhiRecordPage", req -> {
            Store.Row m = st.member(req.uid());
            List<Store.Row> paid = new ArrayList<>();
            for (Store.Row o : a.orders.values()) {
                if ("chongzhi".equals(o.s("kind")) && "1".equals(o.s("paid"))) {
                    paid.add(o);
                }
            }
            return a.ofMember(paid, m, req);
        });
        s.route("/my/createBuyVip", a::createBuyVip);
        s.route("/my/vipOrderPay", a::vipOrderPay);
        s.route("/my/logout", req -> {
            st.members.remove(st.member(req.uid()).s("id"));
            return null;
        });
        s.route("/my/getKefuPhone", req -> Store.reply("phone", st.seedString("kefuPhone")));
        s.route("/my/applyCreator", a::applyCreator);
        s.route("/my/getCreatorInfo", a::getCreatorInfo);
        s.route("/my/freeback", req -> {
            Store.Row m = st.member(req.uid());
            Store.Row f = new Store.Row();
            f.put("id", st.newId());
            f.put("memberId", m.s("id"));
            f.put("name", req.str("name"));
            f.put("phone", req.str("phone"));
            f.put("content", req.need("content", "请输入反馈内容"));
            f.put("imgs", req.str("imgs"));
            f.put("createDate", Store.now());
            st.feedback.add(f);
            return null;
        });
        s.route("/my/myYaoqingRecordPage", req -> {
            String uid = st.member(req.uid()).s("id");
            List<Store.Row> invited = new ArrayList<>();
            for (Store.Row m : st.members.values()) {
                if (uid.equals(m.s("inviterId"))) {
                    Store.Row r = new Store.Row();
                    r.put("headimg", m.s("headimg"));
                    r.put("nickname", m.s("nickname"));
                    r.put("money", "0");
                    r.put("createDate", m.s("createDate"));
                    invited.add(r);
                }
            }
            Collections.reverse(invited);
            return Store.page(invited, req);
        });
        s.route("/my/platformMessagePage", req -> {
            List<Store.Row> notices = st.seedList("notices");
            for (Store.Row n : notices) {
                n.remove("content");
            }
            Collections.reverse(notices);
            return Store.page(notices, req);
        });
        s.route("/my/checkPhoneRegister", req -> {
            st.member(req.uid());
            List<Store.Row> out = new ArrayList<>();
            JsonElement infos = req.json.get("infos");
            if (infos != null && infos.isJsonArray()) {
                for (JsonElement e : infos.getAsJsonArray()) {
                    JsonObject c = e.getAsJsonObject();
                    Store.Row r = new Store.Row();
                    r.put("name", c.has("name") ? c.get("name").getAsString() : "");
                    String phone = c.has("phone") ? c.get("phone").getAsString() : "";
                    r.put("phone", phone);
                    r.put("ifRegister", st.memberByPhone(phone) == null ? "0" : "1");
                    out.add(r);
                }
            }
            return Store.reply("dataList", out);
        });
        s.route("/getPlatformSet", req -> Store.reply("chongzhibili", st.seedString("chongzhibili")));
        s.route("/addimg", req -> {
            byte[] data = req.files.get("file");
            if (data == null) {
                throw new ArtServer.ApiError("请选择文件");
            }
            return Store.reply("object", st.storeFile(req.fileNames.get("file"), data));
        });
        s.page("/display/agreementDetails", q -> seedPage(st, "agreements", q));
        s.page("/display/messageDetails", q -> seedPage(st, "notices", q));
    }

    private static String seedPage(Store st, String key, Map<String, String> q) throws ArtServer.ApiError {
        for (Store.Row r : st.seedList(key)) {
            if (r.s("id").equals(q.get("id"))) {
                return r.s("content");
            }
        }
        throw new ArtServer.ApiError("页面不存在");
    }

    private static String privacy(Req req) throws ArtServer.ApiError {
        String state = req.str("state");
        if (!"1".equals(state) && !"2".equals(state)) {
            throw new ArtServer.ApiError("参数错误");
        }
        return state;
    }

    private Map<String, Object> set(Req req, String key, String value) throws ArtServer.ApiError {
        store.member(req.uid()).put(key, value);
        return null;
    }

    private Map<String, Object> getMyInfo(Req req) throws ArtServer.ApiError {
        Store.Row m = store.member(req.uid());
        if ("1".equals(m.s("ifVip")) && parseDate(m.s("vipEndTime")).before(new Date())) {
            m.put("ifVip", "0");
            m.put("sort", "");
        }
        int unread = 0;
        for (Store.Row msg : store.videoMessages) {
            if (m.s("id").equals(msg.s("memberId")) && !"1".equals(msg.s("read"))) {
                unread++;
            }
        }
        m.put("videoMessageNum", String.valueOf(unread));
        return new LinkedHashMap<>(m);
    }

    private static Date parseDate(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    /** A member's rows of a list, newest first, one page. */
    private Map<String, Object> ofMember(List<Store.Row> all, Store.Row m, Req req) {
        List<Store.Row> mine = new ArrayList<>();
        for (Store.Row r : all) {
            if (m.s("id").equals(r.s("memberId"))) {
                mine.add(r);
            }
        }
        Collections.reverse(mine);
        return Store.page(mine, req);
    }

    private static BigDecimal amount(String s) throws ArtServer.ApiError {
        try {
            BigDecimal v = new BigDecimal(s);
            if (v.signum() > 0) {
                return v;
            }
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new ArtServer.ApiError("金额不正确");
    }

    private Map<String, Object> tixian(Req req) throws ArtServer.ApiError {
        Store.Row m = store.member(req.uid());
        BigDecimal money = amount(req.str("money"));
        if (money.compareTo(MIN_TIXIAN) < 0) {
            throw new ArtServer.ApiError("最低提现秀豆为" + MIN_TIXIAN);
        }
        String type = req.str("tixianType");
        Store.Row w = new Store.Row();
        if ("1".equals(type)) {
            if (!wxAuth.containsKey(m.s("id"))) {
                throw new ArtServer.ApiError("请先完成微信授权");
            }
            w.put("wxCode", wxAuth.get(m.s("id")));
        } else if ("2".equals(type)) {
            w.put("aliName", req.need("aliName", "请先绑定支付宝账号"));
            w.put("aliNumber", req.need("aliNumber", "请先绑定支付宝账号"));
        } else {
            throw new ArtServer.ApiError("请选择提现方式");
        }
        Store.Row record = store.moveMoney(m, money.negate(), "提现", "1", "");
        w.put("id", record.s("id"));
        w.put("memberId", m.s("id"));
        w.put("tixianType", type);
        w.put("title", "提现");
        w.put("money", record.s("money"));
        w.put("state", "0");
        w.put("createDate", record.s("createTime"));
        w.put("otherId", "");
        w.put("otherHeadimg", "");
        w.put("remarks", "1");
        withdrawals.add(w);
        return null;
    }

    private Map<String, Object> moneyRecordPage(Req req) throws ArtServer.ApiError {
        Store.Row m = store.member(req.uid());
        String type = String.valueOf(req.integer("type", 0));
        List<Store.Row> rows = new ArrayList<>();
        for (Store.Row r : store.moneyRecords) {
            if (m.s("id").equals(r.s("memberId")) && type.equals(r.s("type"))) {
                Store.Row out = new Store.Row();
                out.putAll(r);
                out.put("createDate", r.s("createTime"));
                Store.Row other = store.members.get(r.s("otherId"));
                out.put("otherHeadimg", other == null ? "" : other.s("headimg"));
                rows.add(out);
            }
        }
        Collections.reverse(rows);
        return Store.page(rows, req);
    }

    private Store.Row newOrder(Store.Row m, String kind, String money) {
        Store.Row o = new Store.Row();
        o.put("id", store.newId());
        o.put("kind", kind);
        o.put("memberId", m.s("id"));
        o.put("money", money);
        o.put("paid", "0");
        o.put("createDate", Store.now());
        orders.put(o.s("id"), o);
        return o;
    }

    /** The caller's order of this kind named by orderId, or a refusal. */
    private Store.Row order(Req req, String kind) throws ArtServer.ApiError {
        Store.Row m = store.member(req.uid());
        Store.Row o = orders.get(req.str("orderId"));
        if (o == null || !kind.equals(o.s("kind")) || !m.s("id").equals(o.s("memberId"))) {
            throw new ArtServer.ApiError("订单不存在");
        }
        if ("1".equals(o.s("paid"))) {
            throw new ArtServer.ApiError("订单已支付");
        }
        return o;
    }

    /**
     * The pay info of an order (VIP, recharge or course) that the app hands to the WeChat pay SDK (payInfo: appid, partnerid,
     * prepayid, noncestr, timestamp, sign) or the Alipay SDK (payInfo: the signed order string).
     * The order stays unpaid: only the provider's notice of payment could pay it, and the SDK
     * stand-ins never pay.
     */
    static Map<String, Object> payInfo(Store st, String orderId, String amount, String subject, boolean wechat) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> p = new TreeMap<>();
        if (wechat) {
            p.put("appid", st.seedString("wxAppId"));
            p.put("partnerid", st.seedString("wxMchId"));
            // The prepay id is made up here from the timestamp and the order id. In WeChat Pay the
            // merchant gets it from WeChat's unified order API, so this one names no prepared
            // payment on WeChat's side.
            p.put("prepayid", "wx" + timestamp + orderId);
            p.put("package", "Sign=WXPay");
            p.put("noncestr", Long.toHexString(new Random().nextLong()));
            p.put("timestamp", timestamp);
            p.put("sign", digest("MD5", query(p, false) + "&key=" + st.seedString("wxPayKey")).toUpperCase());
            p.remove("package");
            return Store.reply("payInfo", p);
        }
        p.put("app_id", st.seedString("aliAppId"));
        p.put("method", "alipay.trade.app.pay");
        p.put("charset", "utf-8");
        p.put("version", "1.0");
        p.put("timestamp", Store.now());
        p.put("biz_content", ArtServer.GSON.toJson(Store.reply("out_trade_no", orderId,
                "total_amount", amount, "subject", subject, "product_code", "QUICK_MSECURITY_PAY")));
        // signed with the merchant key of the seed (SHA-256): the Alipay stand-in checks no sign
        p.put("sign", digest("SHA-256", query(p, false) + st.seedString("aliPayKey")));
        return Store.reply("payInfo", query(p, true));
    }

    private static String query(Map<String, String> p, boolean encode) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : p.entrySet()) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(encode ? URLEncoder.encode(e.getValue(), "UTF-8") : e.getValue());
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> chongzhi(Req req) throws ArtServer.ApiError {
        Store.Row m = store.member(req.uid());
        BigDecimal money = amount(req.str("money"));
        BigDecimal dou = amount(req.str("dou"));
        // 秀豆 are bought at the platform's rate (chongzhibili 秀豆 a yuan), as every package is
        if (money.multiply(new BigDecimal(store.seedString("chongzhibili"))).compareTo(dou) != 0) {
            throw new ArtServer.ApiError("充值金额与秀豆不符");
        }
        Store.Row o = newOrder(m, "chongzhi", money.stripTrailingZeros().toPlainString());
        o.put("dou", dou.stripTrailingZeros().toPlainString());
        return Store.reply("orderId", o.s("id"), "money", o.s("money"));
    }

    private Store.Row vipCard(String vipType) throws ArtServer.ApiError {
        for (Store.Row card : store.seedList("vipCards")) {
            if (card.s("vipType").equals(vipType)) {
                return card;
            }
        }
        throw new ArtServer.ApiError("请选择会员类型");
    }

    private Map<String, Object> createBuyVip(Req req) throws ArtServer.ApiError {
        Store.Row m = store.member(req.uid());
        Store.Row card = vipCard(req.str("vipType"));
        Store.Row o = newOrder(m, "vip", card.s("price"));
        o.put("vipType", card.s("vipType"));
        return Store.reply("orderId", o.s("id"), "money", o.s("money"));
    }

    private Map<String, Object> vipOrderPay(Req req) throws ArtServer.ApiError {
        Store.Row o = order(req, "vip");
        Store.Row card = vipCard(o.s("vipType"));
        switch (req.str("payType")) {
            case "1":
                break;
            case "2":
                return payInfo(store, o.s("id"), o.s("money"), "购买VIP" + card.s("name"), true);
            case "3":
                return payInfo(store, o.s("id"), o.s("money"), "购买VIP" + card.s("name"), false);
            default:
                throw new ArtServer.ApiError("请选择支付方式");
        }
        Store.Row m = store.member(req.uid());
        store.moveMoney(m, new BigDecimal(o.s("money")).negate(), "购买" + card.s("name"), "4", "");
        o.put("paid", "1");
        Calendar end = Calendar.getInstance();
        Date current = parseDate(m.s("vipEndTime"));
        if ("1".equals(m.s("ifVip")) && current.after(end.getTime())) {
            end.setTime(current);
        }
        end.add(Calendar.DAY_OF_MONTH, Integer.parseInt(card.s("days")));
        m.put("ifVip", "1");
        m.put("sort", card.s("sort"));
        m.put("vipEndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime()));
        return null;
    }

    private Map<String, Object> applyCreator(Req req) throws ArtServer.ApiError {
        Store.Row m = store.member(req.uid());
        if ("1".equals(m.s("creatorState")) || "2".equals(m.s("creatorState"))) {
            throw new ArtServer.ApiError("已提交过申请");
        }
        Store.Row a = new Store.Row();
        a.put("memberId", m.s("id"));
        a.put("name", req.need("name", "请输入姓名"));
        a.put("phone", req.str("phone"));
        a.put("zhengjianType", req.str("zhengjianType"));
        a.put("idcard", req.need("idcard", "请输入证件号码"));
        a.put("loginAccount", m.s("phone").isEmpty() ? "creator" + m.s("id") : m.s("phone"));
        a.put("loginPassword", Integer.toString(100000 + random.nextInt(900000)));
        a.put("createDate", Store.now());
        creatorApplications.put(m.s("id"), a);
        m.put("creatorState", "1");
        return null;
    }

    /** The application's state is the member's creatorState, which an operator sets to "2" or "3". */
    private Map<String, Object> getCreatorInfo(Req req) throws ArtServer.ApiError {
        Store.Row m = store.member(req.uid());
        Store.Row a = creatorApplications.get(m.s("id"));
        boolean approved = a != null && "2".equals(m.s("creatorState"));
        return Store.reply("state", m.s("creatorState"),
                "loginUrl", approved ? store.seedString("creatorLoginUrl") : "",
                "loginAccount", approved ? a.s("loginAccount") : "",
                "loginPassword", approved ? a.s("loginPassword") : "");
    }
}
