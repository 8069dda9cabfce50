/*
 * Stand-in server (see ArtServer): the in-memory state shared by every area. Entities are plain
 * maps (JSON objects as the app reads them); each area keeps its own lists here. Operator data
 * comes from server/seed-mine.json and server/seed-content.json; no member, balance or purchase is seeded.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    /** An entity: the JSON object the app reads. */
    public static class Row extends LinkedHashMap<String, Object> {
        public String s(String key) {
            Object v = get(key);
            return v == null ? "" : String.valueOf(v);
        }
    }

    public final String base;
    public final JsonObject seed;
    /** Members by uid. */
    public final Map<String, Row> members = new LinkedHashMap<>();
    /** SMS codes by phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Uploaded and seeded files by name, served at base + "/files/" + name. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Wallet records (moneyRecordPage rows), newest last; each has "memberId". */
    public final List<Row> moneyRecords = new ArrayList<>();
    /** Follows between members: rows {"memberId": follower, "otherId": followed, "createTime"}. */
    public final List<Row> follows = new ArrayList<>();
    /** Published short videos, newest last. */
    public final List<Row> videos = new ArrayList<>();
    /** Messages on my videos and comments (videoMessagePage rows); each has "memberId" (receiver). */
    public final List<Row> videoMessages = new ArrayList<>();
    /** Courses (seeded); "authorId" names the creator who published one through the creator back office. */
    public final List<Row> courses = new ArrayList<>();
    /** App feedback (/my/freeback), newest last; each has "memberId". */
    public final List<Row> feedback = new ArrayList<>();
    /** Video reports (complaints): {memberId, videoId, content, imgs, createDate}. */
    public final List<Row> videoReports = new ArrayList<>();
    private long nextId = 1000;

    Store(String base) {
        this.base = base;
        seed = new JsonObject();
        for (String name : new String[] {"/server/seed-mine.json", "/server/seed-content.json"}) {
            InputStream in = Store.class.getResourceAsStream(name);
            if (in != null) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    seed.add(e.getKey(), e.getValue());
                }
            }
        }
        courses.addAll(seedList("kecheng"));
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The member with this uid, or a refusal. */
    public Row member(String uid) throws ArtServer.ApiError {
        Row m = members.get(uid);
        if (m == null) {
            throw new ArtServer.ApiError("请先登录");
        }
        return m;
    }

    public Row memberByPhone(String phone) {
        for (Row m : members.values()) {
            if (phone.equals(m.s("phone"))) {
                return m;
            }
        }
        return null;
    }

    /** A seed list (operator data) as rows, with "{base}" in strings replaced by this server's base. */
    public List<Row> seedList(String key) {
        List<Row> rows = new ArrayList<>();
        JsonElement e = seed.get(key);
        if (e != null) {
            String json = e.toString().replace("{base}", base);
            List<Row> parsed = ArtServer.GSON.fromJson(json, new TypeToken<List<Row>>() { }.getType());
            rows.addAll(parsed);
        }
        return rows;
    }

    /** A seed value (operator setting) as a string, "{base}" replaced. */
    public String seedString(String key) {
        JsonElement e = seed.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().replace("{base}", base);
    }

    /** One page of rows: {"dataList": [...], "totalPage": n >= 1}, pageNo/pageSize from the request. */
    public static Map<String, Object> page(List<? extends Map<String, Object>> all, Req req) {
        int size = Math.max(1, req.integer("pageSize", 10));
        int no = Math.max(1, req.integer("pageNo", 1));
        int from = Math.min(all.size(), (no - 1) * size);
        int to = Math.min(all.size(), from + size);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("dataList", new ArrayList<>(all.subList(from, to)));
        out.put("totalPage", Math.max(1, (all.size() + size - 1) / size));
        out.put("totalCount", all.size());
        return out;
    }

    public static Map<String, Object> reply(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            out.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return out;
    }

    /** Balance (秀豆) of a member as a number. */
    public static BigDecimal balance(Row m) {
        String b = m.s("balance");
        return b.isEmpty() ? BigDecimal.ZERO : new BigDecimal(b);
    }

    /**
     * Moves money on a member's balance and writes the wallet record: amount > 0 is income
     * (type 0), amount < 0 spending (type 1), refused with "余额不足" when the balance is short.
     */
    public Row moveMoney(Row m, BigDecimal amount, String title, String remarks, String otherId) throws ArtServer.ApiError {
        BigDecimal after = balance(m).add(amount);
        if (after.signum() < 0) {
            throw new ArtServer.ApiError("余额不足");
        }
        m.put("balance", after.stripTrailingZeros().toPlainString());
        Row r = new Row();
        r.put("id", newId());
        r.put("memberId", m.s("id"));
        r.put("type", amount.signum() >= 0 ? "0" : "1");
        r.put("title", title);
        r.put("money", amount.abs().stripTrailingZeros().toPlainString());
        r.put("remarks", remarks);
        r.put("otherId", otherId);
        r.put("createTime", now());
        moneyRecords.add(r);
        return r;
    }

    /** Stores a file and returns its public URL. */
    public String storeFile(String originalName, byte[] data) {
        String ext = originalName.contains(".") ? originalName.substring(originalName.lastIndexOf('.')) : "";
        String name = newId() + ext;
        files.put(name, data);
        return base + "/files/" + name;
    }

    static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (p.endsWith(".gif")) {
            return "image/gif";
        }
        if (p.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }
}
