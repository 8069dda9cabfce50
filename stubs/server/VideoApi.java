/*
 * Stand-in server (see ArtServer): short videos, their likes, comments, messages and gifts, member
 * profiles and follows, and activities (/index/*, /display/huodongDetails).
 */
package server;

import server.ArtServer.ApiError;
import server.Store.Row;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class VideoApi {
    private final Store store;
    /** Video likes (红心): {memberId, videoId}, newest last. */
    private final List<Row> likes = new ArrayList<>();
    /** Comments, newest last: {id, videoId, memberId, content, createDate, mainId ("" on a root), toMemberId}. */
    private final List<Row> comments = new ArrayList<>();
    /** Comment likes as "uid|pinglunId". */
    private final Set<String> commentLikes = new HashSet<>();
    /** Gifts sent, newest last: {memberId (sender), authorId, videoId, giftId, title, gifticon, price, createDate}. */
    private final List<Row> gifts = new ArrayList<>();
    /** Activity sign-ups: the form as sent (uid, huodongId, ...). */
    private final List<Row> signups = new ArrayList<>();

    private VideoApi(Store store) {
        this.store = store;
    }

    static void register(ArtServer s) {
        VideoApi a = new VideoApi(s.store);
        s.route("/index/applyVideo", a::applyVideo);
        s.route("/index/videoPage", a::videoPage);
        s.route("/index/videoDetails", req -> a.videoRow(a.video(req.str("videoId")), req.uid()));
        s.route("/index/videoHongxin", a::videoHongxin);
        s.route("/index/guanzhuMember", a::guanzhuMember);
        s.route("/index/deleteVideo", a::deleteVideo);
        s.route("/index/videoTousu", a::videoTousu);
        s.route("/index/videoZhuanfa", a::videoZhuanfa);
        s.route("/index/getVideoPinglunPage", a::getVideoPinglunPage);
        s.route("/index/videoPinglun", a::videoPinglun);
        s.route("/index/videoPinglunDianzan", a::videoPinglunDianzan);
        s.route("/index/videoMessagePage", a::videoMessagePage);
        s.route("/index/giftPage", req -> Store.page(s.store.seedList("gifts"), req));
        s.route("/index/videoSendGift", a::videoSendGift);
        s.route("/index/getVideoGiftPage", req -> Store.page(a.giftsWhere("videoId", req.str("videoId")), req));
        s.route("/index/getMemberGiftPage", req -> Store.page(a.giftsWhere("authorId", req.uid()), req));
        s.route("/index/otherInfo", a::otherInfo);
        s.route("/index/otherVideoPage", a::otherVideoPage);
        s.route("/index/otherLikePage", a::otherLikePage);
        s.route("/index/otherGuanzhuPage", req -> a.followPage(req, "memberId", "otherId"));
        s.route("/index/otherFensiPage", req -> a.followPage(req, "otherId", "memberId"));
        s.route("/index/huodongPage", a::huodongPage);
        s.route("/index/huodongBaoming", a::huodongBaoming);
        s.page("/display/huodongDetails", a::huodongDetails);
    }

    static Row find(List<Row> rows, String id, String msg) throws ApiError {
        for (Row r : rows) {
            if (id.equals(r.s("id"))) {
                return r;
            }
        }
        throw new ApiError(msg);
    }

    static List<Row> newestFirst(List<Row> rows) {
        List<Row> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    static long count(List<Row> rows, String key, String value) {
        return rows.stream().filter(r -> value.equals(r.s(key))).count();
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    /** A member for display; an empty row when the account is gone. */
    static Row who(Store store, String id) {
        Row m = store.members.get(id);
        return m == null ? new Row() : m;
    }

    private Row video(String id) throws ApiError {
        return find(store.videos, id, "视频不存在");
    }

    private Row anyVideo(String id) {
        return store.videos.stream().filter(v -> id.equals(v.s("id"))).findFirst().orElse(new Row());
    }

    private boolean follows(String uid, String otherId) {
        return store.follows.stream().anyMatch(f -> uid.equals(f.s("memberId")) && otherId.equals(f.s("otherId")));
    }

    private Row like(String uid, String videoId) {
        return likes.stream().filter(l -> uid.equals(l.s("memberId")) && videoId.equals(l.s("videoId")))
                .findFirst().orElse(null);
    }

    private Row videoRow(Row v, String uid) {
        Row r = new Row();
        r.putAll(v);
        Row author = who(store, v.s("authorId"));
        r.put("headimg", author.get("headimg"));
        r.put("nickname", author.get("nickname"));
        r.put("sex", author.s("sex").isEmpty() ? null : author.s("sex"));
        r.put("hongxinNum", String.valueOf(count(likes, "videoId", v.s("id"))));
        r.put("pinglunNum", String.valueOf(count(comments, "videoId", v.s("id"))));
        r.put("giftNum", String.valueOf(count(gifts, "videoId", v.s("id"))));
        r.put("ifGuanzhu", flag(follows(uid, v.s("authorId"))));
        r.put("ifHongxin", flag(like(uid, v.s("id")) != null));
        return r;
    }

    private Map<String, Object> applyVideo(Req req) throws ApiError {
        Row me = store.member(req.uid());
        String huodongId = req.str("huodongId");
        if (!huodongId.isEmpty() && signup(me.s("id"), huodongId) == null) {
            throw new ApiError("请先报名该活动");
        }
        Row v = new Row();
        v.put("id", store.newId());
        v.put("authorId", me.s("id"));
        v.put("title", req.need("title", "请填写作品简介"));
        v.put("video", req.need("video", "请上传视频"));
        v.put("videoImg", req.str("videoImg"));
        v.put("openPrivate", "2".equals(req.str("openPrivate")) ? "2" : "1");
        v.put("tongbu", req.str("tongbu"));
        v.put("huodongId", huodongId);
        v.put("area", req.str("area").isEmpty() ? null : req.str("area"));
        v.put("address", req.str("address"));
        v.put("longitude", req.str("longitude"));
        v.put("latitude", req.str("latitude"));
        v.put("createDate", Store.now());
        v.put("zhuanfaNum", "0");
        store.videos.add(v);
        return null;
    }

    private Map<String, Object> videoPage(Req req) {
        String uid = req.uid();
        int type = req.integer("type", 2);
        String huodongId = req.str("huodongId");
        List<Row> rows = new ArrayList<>();
        for (Row v : newestFirst(store.videos)) {
            if ("1".equals(v.s("openPrivate")) && store.members.containsKey(v.s("authorId"))
                    && (type != 1 || follows(uid, v.s("authorId")))
                    && (type != 3 || huodongId.equals(v.s("huodongId")))) {
                rows.add(videoRow(v, uid));
            }
        }
        return Store.page(rows, req);
    }

    private Map<String, Object> videoHongxin(Req req) throws ApiError {
        Row me = store.member(req.uid());
        Row v = video(req.str("videoId"));
        Row l = like(me.s("id"), v.s("id"));
        if (l != null) {
            likes.remove(l);
            unmessage(v.s("authorId"), "1", me.s("id"), "videoId", v.s("id"));
            return Store.reply("ifHongxin", "0");
        }
        likes.add(rowOf("memberId", me.s("id"), "videoId", v.s("id")));
        message(v.s("authorId"), "1", me.s("id"), v.s("id"), "", "");
        return Store.reply("ifHongxin", "1");
    }

    private Map<String, Object> guanzhuMember(Req req) throws ApiError {
        Row me = store.member(req.uid());
        String otherId = req.str("otherId");
        for (Row f : store.follows) {
            if (me.s("id").equals(f.s("memberId")) && otherId.equals(f.s("otherId"))) {
                store.follows.remove(f);
                return Store.reply("ifGuanzhu", "0");
            }
        }
        if (!store.members.containsKey(otherId)) {
            throw new ApiError("用户不存在");
        }
        if (otherId.equals(me.s("id"))) {
            throw new ApiError("不能关注自己");
        }
        Row f = new Row();
        f.put("memberId", me.s("id"));
        f.put("otherId", otherId);
        f.put("createTime", Store.now());
        store.follows.add(f);
        return Store.reply("ifGuanzhu", "1");
    }

    private Map<String, Object> deleteVideo(Req req) throws ApiError {
        Row me = store.member(req.uid());
        Row v = video(req.str("videoId"));
        if (!me.s("id").equals(v.s("authorId"))) {
            throw new ApiError("只能删除自己的视频");
        }
        String id = v.s("id");
        store.videos.remove(v);
        likes.removeIf(l -> id.equals(l.s("videoId")));
        comments.removeIf(c -> id.equals(c.s("videoId")));
        store.videoMessages.removeIf(m -> id.equals(m.s("videoId")));
        return null;
    }

    private Map<String, Object> videoTousu(Req req) throws ApiError {
        Row me = store.member(req.uid());
        Row v = video(req.str("videoId"));
        Row r = new Row();
        r.put("memberId", me.s("id"));
        r.put("videoId", v.s("id"));
        r.put("content", req.need("content", "请输入内容"));
        r.put("imgs", req.need("imgs", "请上传需要反馈的图片"));
        r.put("createDate", Store.now());
        store.videoReports.add(r);
        return null;
    }

    private Map<String, Object> videoZhuanfa(Req req) throws ApiError {
        Row v = video(req.str("videoId"));
        v.put("zhuanfaNum", String.valueOf(Integer.parseInt(v.s("zhuanfaNum")) + 1));
        return Store.reply("zhuanfaNum", v.s("zhuanfaNum"));
    }

    private Row commentRow(Row c, String uid) {
        Row r = new Row();
        Row m = who(store, c.s("memberId"));
        r.put("id", c.s("id"));
        r.put("memberId", c.s("memberId"));
        r.put("headimg", m.get("headimg"));
        r.put("nickname", m.get("nickname"));
        r.put("content", c.s("content"));
        r.put("createDate", c.s("createDate"));
        r.put("ifDianzan", flag(commentLikes.contains(uid + "|" + c.s("id"))));
        return r;
    }

    private Map<String, Object> getVideoPinglunPage(Req req) {
        String uid = req.uid();
        String videoId = req.str("videoId");
        List<Row> roots = new ArrayList<>();
        for (Row c : newestFirst(comments)) {
            if (videoId.equals(c.s("videoId")) && c.s("mainId").isEmpty()) {
                List<Row> items = new ArrayList<>();
                for (Row reply : comments) {
                    if (c.s("id").equals(reply.s("mainId"))) {
                        Row item = commentRow(reply, uid);
                        item.put("otherNickname", reply.s("toMemberId").isEmpty() ? null
                                : who(store, reply.s("toMemberId")).get("nickname"));
                        items.add(item);
                    }
                }
                Row root = commentRow(c, uid);
                root.put("items", items);
                roots.add(root);
            }
        }
        Map<String, Object> out = Store.page(roots, req);
        out.put("totalCount", (int) count(comments, "videoId", videoId));
        return out;
    }

    private Map<String, Object> videoPinglun(Req req) throws ApiError {
        Row me = store.member(req.uid());
        Row c = new Row();
        c.put("id", store.newId());
        c.put("memberId", me.s("id"));
        c.put("content", req.need("content", "请输入评论内容"));
        c.put("createDate", Store.now());
        if (req.integer("type", 1) == 2) {
            Row to = find(comments, req.str("pinglunId"), "评论不存在");
            boolean toRoot = to.s("mainId").isEmpty();
            c.put("videoId", to.s("videoId"));
            c.put("mainId", toRoot ? to.s("id") : to.s("mainId"));
            c.put("toMemberId", toRoot ? "" : to.s("memberId"));
            comments.add(c);
            message(to.s("memberId"), "3", me.s("id"), to.s("videoId"), c.s("id"), c.s("content"));
        } else {
            Row v = video(req.str("videoId"));
            c.put("videoId", v.s("id"));
            c.put("mainId", "");
            c.put("toMemberId", "");
            comments.add(c);
            message(v.s("authorId"), "2", me.s("id"), v.s("id"), c.s("id"), c.s("content"));
        }
        return null;
    }

    private Map<String, Object> videoPinglunDianzan(Req req) throws ApiError {
        Row me = store.member(req.uid());
        Row c = find(comments, req.str("pinglunId"), "评论不存在");
        String key = me.s("id") + "|" + c.s("id");
        if (commentLikes.remove(key)) {
            unmessage(c.s("memberId"), "4", me.s("id"), "pinglunId", c.s("id"));
            return Store.reply("ifDianzan", "0");
        }
        commentLikes.add(key);
        message(c.s("memberId"), "4", me.s("id"), c.s("videoId"), c.s("id"), c.s("content"));
        return Store.reply("ifDianzan", "1");
    }

    /**
     * A message for member "to" (type 1 like of a video, 2 comment on a video, 3 reply to a comment,
     * 4 like of a comment), unread until the inbox's first page is read; none for one's own actions.
     */
    private void message(String to, String type, String from, String videoId, String pinglunId, String content) {
        if (to.equals(from)) {
            return;
        }
        Row m = new Row();
        m.put("id", store.newId());
        m.put("memberId", to);
        m.put("type", type);
        m.put("otherId", from);
        m.put("videoId", videoId);
        m.put("pinglunId", pinglunId);
        m.put("content", content);
        m.put("createDate", Store.now());
        m.put("read", "0");
        store.videoMessages.add(m);
    }

    private void unmessage(String to, String type, String from, String key, String value) {
        store.videoMessages.removeIf(m -> to.equals(m.s("memberId")) && type.equals(m.s("type"))
                && from.equals(m.s("otherId")) && value.equals(m.s(key)));
    }

    private Map<String, Object> videoMessagePage(Req req) throws ApiError {
        Row me = store.member(req.uid());
        List<Row> rows = new ArrayList<>();
        for (Row m : newestFirst(store.videoMessages)) {
            if (me.s("id").equals(m.s("memberId"))) {
                Row r = new Row();
                r.putAll(m);
                Row actor = who(store, m.s("otherId"));
                r.put("headimg", actor.get("headimg"));
                r.put("nickname", actor.get("nickname"));
                r.put("videoImg", anyVideo(m.s("videoId")).get("videoImg"));
                r.put("ifDianzan", flag(commentLikes.contains(me.s("id") + "|" + m.s("pinglunId"))));
                rows.add(r);
            }
        }
        if (req.integer("pageNo", 1) == 1) {
            for (Row m : store.videoMessages) {
                if (me.s("id").equals(m.s("memberId"))) {
                    m.put("read", "1");
                }
            }
        }
        return Store.page(rows, req);
    }

    private Map<String, Object> videoSendGift(Req req) throws ApiError {
        Row me = store.member(req.uid());
        Row v = video(req.str("videoId"));
        Row gift = find(store.seedList("gifts"), req.need("giftId", "请选择礼物"), "礼物不存在");
        Row author = store.members.get(v.s("authorId"));
        if (author == null) {
            throw new ApiError("用户不存在");
        }
        BigDecimal price = new BigDecimal(gift.s("price"));
        store.moveMoney(me, price.negate(), "赠送礼物：" + gift.s("name"), "2", author.s("id"));
        store.moveMoney(author, price, "收到礼物：" + gift.s("name"), "3", me.s("id"));
        Row g = new Row();
        g.put("memberId", me.s("id"));
        g.put("authorId", author.s("id"));
        g.put("videoId", v.s("id"));
        g.put("giftId", gift.s("id"));
        g.put("title", gift.s("name"));
        g.put("gifticon", gift.s("icon"));
        g.put("price", gift.s("price"));
        g.put("createDate", Store.now());
        gifts.add(g);
        return null;
    }

    private List<Row> giftsWhere(String key, String value) {
        List<Row> rows = new ArrayList<>();
        for (Row g : newestFirst(gifts)) {
            if (value.equals(g.s(key))) {
                rows.add(g);
            }
        }
        return rows;
    }

    private Map<String, Object> otherInfo(Req req) throws ApiError {
        Row o = store.members.get(req.str("otherId"));
        if (o == null) {
            throw new ApiError("用户不存在");
        }
        String id = o.s("id");
        Set<String> mine = new HashSet<>();
        for (Row v : store.videos) {
            if (id.equals(v.s("authorId"))) {
                mine.add(v.s("id"));
            }
        }
        Map<String, Object> out = Store.reply(
                "hongxinNum", String.valueOf(likes.stream().filter(l -> mine.contains(l.s("videoId"))).count()),
                "guanzhuNum", String.valueOf(count(store.follows, "memberId", id)),
                "fensiNum", String.valueOf(count(store.follows, "otherId", id)));
        for (String k : new String[] {"headimg", "nickname", "jianjie", "sex", "ifVip", "sort",
                "zuopinState", "kechengState", "giftState", "likeState"}) {
            out.put(k, o.s(k));
        }
        return out;
    }

    private Map<String, Object> otherVideoPage(Req req) throws ApiError {
        String uid = req.uid();
        String otherId = req.str("otherId");
        String open = "2".equals(req.str("openPrivate")) ? "2" : "1";
        if ("2".equals(open) && !otherId.equals(uid)) {
            throw new ApiError("无权查看");
        }
        List<Row> rows = new ArrayList<>();
        for (Row v : newestFirst(store.videos)) {
            if (otherId.equals(v.s("authorId")) && open.equals(v.s("openPrivate"))) {
                rows.add(videoRow(v, uid));
            }
        }
        return Store.page(rows, req);
    }

    private Map<String, Object> otherLikePage(Req req) {
        String otherId = req.str("otherId");
        List<Row> rows = new ArrayList<>();
        for (Row l : newestFirst(likes)) {
            if (otherId.equals(l.s("memberId"))) {
                rows.add(rowOf("videoId", l.s("videoId"), "videoImg", anyVideo(l.s("videoId")).get("videoImg")));
            }
        }
        return Store.page(rows, req);
    }

    /** Follow rows of otherId (as "by"), each naming the member on the other end ("shown") and the follower. */
    private Map<String, Object> followPage(Req req, String by, String shown) {
        String otherId = req.str("otherId");
        List<Row> rows = new ArrayList<>();
        for (Row f : newestFirst(store.follows)) {
            if (otherId.equals(f.s(by))) {
                String id = f.s(shown);
                Row m = who(store, id);
                rows.add(rowOf("memberId", f.s("memberId"), "otherId", id, "headimg", m.get("headimg"), "nickname", m.get("nickname"),
                        "guanzhuNum", String.valueOf(count(store.follows, "memberId", id)),
                        "fensiNum", String.valueOf(count(store.follows, "otherId", id))));
            }
        }
        return Store.page(rows, req);
    }

    static Row rowOf(Object... kv) {
        Row r = new Row();
        r.putAll(Store.reply(kv));
        return r;
    }

    private Row signup(String uid, String huodongId) {
        return signups.stream().filter(r -> uid.equals(r.s("uid")) && huodongId.equals(r.s("huodongId")))
                .findFirst().orElse(null);
    }

    private Map<String, Object> huodongPage(Req req) {
        List<Row> rows = store.seedList("huodong");
        for (Row h : rows) {
            h.put("baoming", flag(signup(req.uid(), h.s("id")) != null));
        }
        return Store.page(rows, req);
    }

    private Map<String, Object> huodongBaoming(Req req) throws ApiError {
        Row me = store.member(req.uid());
        Row h = find(store.seedList("huodong"), req.str("huodongId"), "活动不存在");
        if (signup(me.s("id"), h.s("id")) != null) {
            throw new ApiError("您已报名该活动");
        }
        Row r = new Row();
        for (String k : req.json.keySet()) {
            r.put(k, req.str(k));
        }
        r.put("createDate", Store.now());
        signups.add(r);
        return null;
    }

    private String huodongDetails(Map<String, String> query) throws ApiError {
        Row h = find(store.seedList("huodong"), String.valueOf(query.get("id")), "活动不存在");
        return "<h3>" + h.s("title") + "</h3><img src=\"" + h.s("img") + "\" style=\"width:100%\">"
                + "<p>人数要求：" + h.s("people") + "</p><p>" + h.s("content") + "</p>";
    }
}
