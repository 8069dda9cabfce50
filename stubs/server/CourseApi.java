/*
 * Stand-in server (see ArtServer): courses (/kecheng/*): catalogue, banners, categories, age groups,
 * follows, comments, orders, balance payment and the WeChat/Alipay pay info; also loads the seed's media files from
 * server/media/ so that they are served under /files/.
 */
package server;

import server.ArtServer.ApiError;
import server.Store.Row;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.VideoApi.find;
import static server.VideoApi.flag;
import static server.VideoApi.newestFirst;
import static server.VideoApi.who;

final class CourseApi {
    private final Store store;
    /** The seeded courses, chapters under "chapters"; "bofang" counts the detail views. */
    private final List<Row> courses;
    /** Course followers by kechengId. */
    private final Map<String, Set<String>> fans = new HashMap<>();
    /** Course comments, newest last: {kechengId, memberId, content, createDate, ifHuifu, huifuContent, orderId}. */
    private final List<Row> comments = new ArrayList<>();
    /** Course orders: {id, orderNumber, memberId, kechengId, price, state "0" unpaid / "1" paid, payType, payDate, money, ifPinglun}. */
    private final List<Row> orders = new ArrayList<>();

    private CourseApi(Store store) {
        this.store = store;
        courses = store.courses;
        for (Row c : courses) {
            c.put("bofang", "0");
        }
    }

    static void register(ArtServer s) throws IOException {
        Matcher media = Pattern.compile("\\{base}/files/([\\w.-]+)").matcher(s.store.seed.toString());
        while (media.find()) {
            try (InputStream in = CourseApi.class.getResourceAsStream("/server/media/" + media.group(1))) {
                if (in == null) {
                    throw new IOException("seed media missing: server/media/" + media.group(1));
                }
                s.store.files.put(media.group(1), ArtServer.readAll(in));
            }
        }
        CourseApi a = new CourseApi(s.store);
        s.route("/kecheng/bannerList", req -> Store.page(s.store.seedList("banners"), req));
        s.route("/kecheng/kechengTypePage", req -> Store.page(s.store.seedList("kechengTypes"), req));
        s.route("/kecheng/kechengAgePage", req -> Store.page(s.store.seedList("kechengAges"), req));
        s.route("/kecheng/kechengPage", a::kechengPage);
        s.route("/kecheng/otherKechengPage", a::otherKechengPage);
        s.route("/kecheng/kechengDetails", a::kechengDetails);
        s.route("/kecheng/kechengGuanzhu", a::kechengGuanzhu);
        s.route("/kecheng/kechengPinglunTwo", a::kechengPinglunTwo);
        s.route("/kecheng/kechengPinglunPage", a::kechengPinglunPage);
        s.route("/kecheng/buyKechengCreateOrder", a::buyKechengCreateOrder);
        s.route("/kecheng/buyKechengOrderPay", a::buyKechengOrderPay);
        s.route("/kecheng/buyKechengPage", a::buyKechengPage);
        s.route("/kecheng/kechengPinglun", a::kechengPinglun);
        s.route("/kecheng/myPinglunKechengPage", a::myPinglunKechengPage);
        s.route("/kecheng/buyKechengDetails", a::buyKechengDetails);
    }

    private Row course(String id) throws ApiError {
        return find(courses, id, "课程不存在");
    }

    private Set<String> fans(Row c) {
        return fans.computeIfAbsent(c.s("id"), k -> new HashSet<>());
    }

    private static String zhangjie(Row c) {
        return String.valueOf(((List<?>) c.get("chapters")).size());
    }

    private Row courseRow(Row c) {
        Row r = new Row();
        for (String k : new String[] {"id", "title", "content", "thumbnail", "price", "ifMianfei", "bofang"}) {
            r.put(k, c.s(k));
        }
        r.put("zhangjie", zhangjie(c));
        r.put("guanzhu", String.valueOf(fans(c).size()));
        return r;
    }

    private Map<String, Object> kechengPage(Req req) {
        String keyWord = req.str("keyWord");
        String typeId = req.str("kechengTypeId");
        String ageId = req.str("kechengAgeId");
        List<Row> rows = new ArrayList<>();
        for (Row c : courses) {
            if ((typeId.isEmpty() || typeId.equals(c.s("kechengTypeId")))
                    && (ageId.isEmpty() || ageId.equals(c.s("kechengAgeId")))
                    && (c.s("title").contains(keyWord) || c.s("content").contains(keyWord))) {
                rows.add(courseRow(c));
            }
        }
        return Store.page(rows, req);
    }

    private Map<String, Object> otherKechengPage(Req req) throws ApiError {
        String otherId = req.need("otherId", "用户不存在");
        List<Row> rows = new ArrayList<>();
        for (Row c : courses) {
            if (otherId.equals(c.s("authorId"))) {
                rows.add(courseRow(c));
            }
        }
        return Store.page(rows, req);
    }

    private Row paidOrder(String uid, String kechengId) {
        return orders.stream().filter(o -> uid.equals(o.s("memberId")) && kechengId.equals(o.s("kechengId"))
                && "1".equals(o.s("state"))).findFirst().orElse(null);
    }

    private Map<String, Object> kechengDetails(Req req) throws ApiError {
        Row c = course(req.str("kechengId"));
        c.put("bofang", String.valueOf(Integer.parseInt(c.s("bofang")) + 1));
        Row r = courseRow(c);
        r.put("ifGuanzhu", flag(fans(c).contains(req.uid())));
        r.put("ifBuy", flag(paidOrder(req.uid(), c.s("id")) != null));
        r.put("dataList", c.get("chapters"));
        return r;
    }

    private Map<String, Object> kechengGuanzhu(Req req) throws ApiError {
        Row me = store.member(req.uid());
        Set<String> f = fans(course(req.str("kechengId")));
        if (f.remove(me.s("id"))) {
            return Store.reply("ifGuanzhu", "0");
        }
        f.add(me.s("id"));
        return Store.reply("ifGuanzhu", "1");
    }

    private void comment(Row me, Row c, String content, String orderId) {
        Row r = new Row();
        r.put("kechengId", c.s("id"));
        r.put("memberId", me.s("id"));
        r.put("content", content);
        r.put("createDate", Store.now());
        r.put("ifHuifu", "0");
        r.put("huifuContent", "");
        r.put("orderId", orderId);
        comments.add(r);
    }

    private Map<String, Object> kechengPinglunTwo(Req req) throws ApiError {
        Row me = store.member(req.uid());
        Row c = course(req.str("kechengId"));
        comment(me, c, req.need("content", "请写下你的评论"), "");
        return null;
    }

    private Map<String, Object> kechengPinglunPage(Req req) {
        String kechengId = req.str("kechengId");
        List<Row> rows = new ArrayList<>();
        for (Row r : newestFirst(comments)) {
            if (kechengId.equals(r.s("kechengId"))) {
                Row m = who(store, r.s("memberId"));
                rows.add(VideoApi.rowOf("headimg", m.get("headimg"), "nickname", m.get("nickname"),
                        "createDate", r.s("createDate"), "content", r.s("content"),
                        "ifHuifu", r.s("ifHuifu"), "huifuContent", r.s("huifuContent")));
            }
        }
        return Store.page(rows, req);
    }

    /** The order, when it is this member's. */
    private Row order(String orderId, Row me) throws ApiError {
        Row o = find(orders, orderId, "订单不存在");
        if (!o.s("memberId").equals(me.s("id"))) {
            throw new ApiError("订单不存在");
        }
        return o;
    }

    private Map<String, Object> buyKechengCreateOrder(Req req) throws ApiError {
        Row me = store.member(req.uid());
        Row c = course(req.str("kechengId"));
        if (paidOrder(me.s("id"), c.s("id")) != null) {
            throw new ApiError("您已购买该课程");
        }
        Row o = orders.stream().filter(x -> me.s("id").equals(x.s("memberId")) && c.s("id").equals(x.s("kechengId")))
                .findFirst().orElse(null);
        if (o == null) {
            o = new Row();
            o.put("id", store.newId());
            o.put("orderNumber", "KC" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.s("id"));
            o.put("memberId", me.s("id"));
            o.put("kechengId", c.s("id"));
            o.put("price", c.s("price"));
            o.put("state", "0");
            o.put("payType", "");
            o.put("payDate", "");
            o.put("money", "");
            o.put("ifPinglun", "0");
            orders.add(o);
        }
        return Store.reply("orderId", o.s("id"), "money", o.s("price"));
    }

    private Map<String, Object> buyKechengOrderPay(Req req) throws ApiError {
        Row me = store.member(req.uid());
        Row o = order(req.str("orderId"), me);
        if ("1".equals(o.s("state"))) {
            throw new ApiError("订单已支付");
        }
        switch (req.str("payType")) {
            case "1":
                store.moveMoney(me, new BigDecimal(o.s("price")).negate(),
                        "购买课程：" + course(o.s("kechengId")).s("title"), "4", "");
                o.put("state", "1");
                o.put("payType", "1");
                o.put("payDate", Store.now());
                o.put("money", o.s("price"));
                return null;
            case "2":
            case "3":
                return MineApi.payInfo(store, o.s("id"), o.s("price"), course(o.s("kechengId")).s("title"),
                        "2".equals(req.str("payType")));
            default:
                throw new ApiError("请选择支付方式");
        }
    }

    private Map<String, Object> buyKechengPage(Req req) throws ApiError {
        Row me = store.member(req.uid());
        List<Row> rows = new ArrayList<>();
        for (Row o : newestFirst(orders)) {
            if (me.s("id").equals(o.s("memberId")) && "1".equals(o.s("state"))) {
                Row r = courseRow(course(o.s("kechengId")));
                r.put("id", o.s("id"));
                r.put("kechengId", o.s("kechengId"));
                r.put("price", o.s("price"));
                r.put("ifPinglun", o.s("ifPinglun"));
                rows.add(r);
            }
        }
        return Store.page(rows, req);
    }

    private Map<String, Object> kechengPinglun(Req req) throws ApiError {
        Row me = store.member(req.uid());
        Row o = order(req.str("orderId"), me);
        if (!"1".equals(o.s("state"))) {
            throw new ApiError("订单未支付");
        }
        if ("1".equals(o.s("ifPinglun"))) {
            throw new ApiError("该订单已评价");
        }
        comment(me, course(o.s("kechengId")), req.need("content", "请输入评价内容"), o.s("id"));
        o.put("ifPinglun", "1");
        return null;
    }

    private Map<String, Object> myPinglunKechengPage(Req req) throws ApiError {
        Row me = store.member(req.uid());
        List<Row> rows = new ArrayList<>();
        for (Row r : newestFirst(comments)) {
            if (me.s("id").equals(r.s("memberId"))) {
                Row c = course(r.s("kechengId"));
                rows.add(VideoApi.rowOf("kechengId", c.s("id"), "thumbnail", c.s("thumbnail"), "title", c.s("title"),
                        "kechengContent", c.s("content"), "bofang", c.s("bofang"), "zhangjie", zhangjie(c),
                        "headimg", me.get("headimg"), "nickname", me.get("nickname"),
                        "createDate", r.s("createDate"), "content", r.s("content"), "ifHuifu", r.s("ifHuifu"),
                        "huifuContent", r.s("huifuContent")));
            }
        }
        return Store.page(rows, req);
    }

    private Map<String, Object> buyKechengDetails(Req req) throws ApiError {
        Row o = find(orders, req.str("orderId"), "订单不存在");
        Row c = course(o.s("kechengId"));
        return Store.reply("kechengId", c.s("id"), "thumbnail", c.s("thumbnail"), "title", c.s("title"),
                "content", c.s("content"), "zhangjie", zhangjie(c), "price", c.s("price"),
                "orderNumber", o.s("orderNumber"), "payDate", o.s("payDate"), "payType", o.s("payType"),
                "money", o.s("money"));
    }
}
