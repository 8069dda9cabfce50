/*
 * Stand-in server (see ArtServer): SMS codes, registration, password and WeChat sign-in.
 * /sendSms prints the code to System.out in place of the SMS gateway.
 */
package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class AccountApi {
    /** The share host's register page, as the app's Url.URLSHAREINVATE. */
    private static final String INVITE_LINK = "http://www.app-share.example/h5/#/pages/register?inviteCode=";

    private final Store store;
    private final Random random = new Random();
    /** Passwords by uid. */
    private final Map<String, String> passwords = new HashMap<>();
    /** Sessions: the last token by uid. */
    private final Map<String, String> tokens = new HashMap<>();
    /** WeChat identity -> uid of the member bound to it. */
    private final Map<String, String> wechat = new HashMap<>();

    private AccountApi(Store store) {
        this.store = store;
    }

    static void register(ArtServer s) {
        AccountApi a = new AccountApi(s.store);
        s.route("/sendSms", a::sendSms);
        s.route("/login/registered", a::registered);
        s.route("/login/phoneLogin", a::phoneLogin);
        s.route("/login/forgetPassword", a::forgetPassword);
        s.route("/login/wxLogin", a::wxLogin);
        s.route("/login/wxLoginBindPhone", a::wxLoginBindPhone);
    }

    private Map<String, Object> sendSms(Req req) throws ArtServer.ApiError {
        String phone = req.need("phone", "请输入手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return null;
    }

    /** Checks and uses up the SMS code sent to this phone. */
    private void checkCode(String phone, String code) throws ArtServer.ApiError {
        if (code.isEmpty() || !code.equals(store.smsCodes.get(phone))) {
            throw new ArtServer.ApiError("验证码错误");
        }
        store.smsCodes.remove(phone);
    }

    private Map<String, Object> registered(Req req) throws ArtServer.ApiError {
        String phone = req.need("phone", "请输入手机号");
        String password = req.need("password", "请输入密码");
        String inviteCode = req.str("inviteCode");
        if (store.memberByPhone(phone) != null) {
            throw new ArtServer.ApiError("该手机号已注册");
        }
        Store.Row inviter = null;
        if (!inviteCode.isEmpty()) {
            for (Store.Row m : store.members.values()) {
                if (inviteCode.equals(m.s("inviteCode"))) {
                    inviter = m;
                }
            }
            if (inviter == null) {
                throw new ArtServer.ApiError("邀请码不存在");
            }
        }
        checkCode(phone, req.str("code"));
        Store.Row m = newMember(phone, "", "");
        m.put("inviterId", inviter == null ? "" : inviter.s("id"));
        passwords.put(m.s("id"), password);
        return null;
    }

    private Store.Row newMember(String phone, String nickname, String headimg) {
        String id = store.newId();
        String inviteCode;
        do {
            inviteCode = Integer.toString(60466176 + random.nextInt(1000000000), 36).toUpperCase();
        } while (inviteCodeTaken(inviteCode));
        Store.Row m = new Store.Row();
        m.put("id", id);
        m.put("showid", id);
        m.put("phone", phone);
        m.put("nickname", nickname.isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : nickname);
        m.put("headimg", headimg);
        m.put("inviteCode", inviteCode);
        m.put("qrcode", store.storeFile("qrcode.png", qrImage(INVITE_LINK + inviteCode)));
        m.put("balance", "0");
        m.put("ifVip", "0");
        m.put("sort", "");
        m.put("creatorState", "0");
        m.put("zuopinState", "1");
        m.put("kechengState", "1");
        m.put("giftState", "1");
        m.put("likeState", "1");
        m.put("videoMessageNum", "0");
        for (String k : new String[] {"sex", "jianjie", "aliName", "aliNumber", "shengao", "zhiye", "xuexiao",
                "xingzuo", "yueshouru", "jiaxiang", "birthday", "age"}) {
            m.put(k, "");
        }
        m.put("inviterId", "");
        m.put("createDate", Store.now());
        store.members.put(id, m);
        return m;
    }

    private boolean inviteCodeTaken(String code) {
        for (Store.Row m : store.members.values()) {
            if (code.equals(m.s("inviteCode"))) {
                return true;
            }
        }
        return false;
    }

    /** The invite QR code: the member's invite link, as a PNG. */
    private static byte[] qrImage(String link) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    img.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ImageIO.write(img, "png", out);
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private Map<String, Object> session(Store.Row m) {
        String token = UUID.randomUUID().toString();
        tokens.put(m.s("id"), token);
        return Store.reply("uid", m.s("id"), "token", token);
    }

    private Map<String, Object> phoneLogin(Req req) throws ArtServer.ApiError {
        String phone = req.need("phone", "请输入手机号");
        String password = req.need("password", "请输入密码");
        Store.Row m = store.memberByPhone(phone);
        if (m == null) {
            throw new ArtServer.ApiError("该手机号未注册");
        }
        if (!password.equals(passwords.get(m.s("id")))) {
            throw new ArtServer.ApiError("手机号或密码错误");
        }
        return session(m);
    }

    private Map<String, Object> forgetPassword(Req req) throws ArtServer.ApiError {
        String phone = req.need("phone", "请输入手机号");
        String password = req.need("password", "请输入密码");
        Store.Row m = store.memberByPhone(phone);
        if (m == null) {
            throw new ArtServer.ApiError("该手机号未注册");
        }
        checkCode(phone, req.str("code"));
        passwords.put(m.s("id"), password);
        return null;
    }

    /**
     * code is the WeChat identity (it names the WeChat user): its member, or uid "" with the
     * identity, the WeChat nickname and avatar to bind a phone to.
     */
    private Map<String, Object> wxLogin(Req req) throws ArtServer.ApiError {
        String identity = req.need("code", "微信授权失败");
        Store.Row m = store.members.get(wechat.get(identity));
        if (m == null) {
            return Store.reply("uid", "", "unionId", identity, "token", "", "nickname", identity, "headimg", "");
        }
        Map<String, Object> out = session(m);
        out.put("unionId", identity);
        out.put("nickname", m.s("nickname"));
        out.put("headimg", m.s("headimg"));
        return out;
    }

    private Map<String, Object> wxLoginBindPhone(Req req) throws ArtServer.ApiError {
        String identity = req.need("unionId", "微信授权失败");
        String phone = req.need("phone", "请输入手机号");
        Store.Row m = store.memberByPhone(phone);
        String bound = wechat.get(identity);
        if (m != null && wechat.containsValue(m.s("id")) && !m.s("id").equals(bound)) {
            throw new ArtServer.ApiError("该手机号已绑定其他微信");
        }
        checkCode(phone, req.str("code"));
        if (m == null) {
            m = newMember(phone, req.str("nickname"), req.str("headimg"));
        }
        wechat.put(identity, m.s("id"));
        return session(m);
    }
}
