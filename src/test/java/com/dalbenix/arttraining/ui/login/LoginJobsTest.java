/*
 * Drives the login, registration, password-reset, WeChat and agreement screens through Robolectric
 * against TestServer, checking both what the UI shows and what the server store then holds. Each
 * test types into fields and clicks in the same order a user would. The validation toasts are
 * asserted one at a time, so each step depends on the state left by the previous one. The static
 * helpers chain: open clicks and hands off to next, which waits for the started activity and
 * builds it, while click waits for a named toast. Each test registers or uses its own phone
 * numbers.
 */
package com.dalbenix.arttraining.ui.login;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalbenix.arttraining.AppTest;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.TestServer;
import com.dalbenix.arttraining.entry.VideoListBean;
import com.dalbenix.arttraining.ui.MainActivity;
import com.dalbenix.arttraining.wxapi.WXEntryActivity;
import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.act.TitleFragAct;
import com.dorrivik.baselibrary.view.NormalDialog;
import com.dorrivik.baselibrary.utils.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends AppTest {

    /** Builds the activity the app started last (waiting for it when an HTTP reply starts it). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        Application app = RuntimeEnvironment.getApplication();
        // The activity may be started from an HTTP callback, so peek without consuming until an
        // intent is queued; reading at once could give null.
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Unlike peek, this removes the intent from the queue, so two calls to next in a row see
        // two different started activities.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The activity is built from the intent the app used, so its extras reach the new screen,
        // and setup runs it through to resumed.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
        // The click must start an activity, otherwise next keeps waiting on the empty queue.
        from.findViewById(id).performClick();
        return next(expected);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and, when a text is given, waits for that toast. */
    public static void click(Activity a, int id, String toast) {
        // Clearing first means the wait below can only be met by a toast raised after this click,
        // not by an earlier toast with the same text.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // A null text clicks without waiting, for example on the agreement checkbox, which shows
        // no toast.
        if (toast != null) {
            // This polls because the toast may come from a server reply rather than from a local
            // check.
            TestServer.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** The latest shown dialog of this type. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walking from the end means the most recently shown dialog of the type wins when several
        // are open.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        // Failing here, instead of returning null, stops the test at the missing dialog rather
        // than at a later null dereference.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String uid(Activity a) {
        // Null means no uid has been saved, that is, no login has happened on this device.
        return SharePrefUtil.getString(a, "uid", null);
    }

    private static String login(String phone, String password) {
        // Only the reply's msg is returned; the tests read an empty msg as success and the error
        // text as a refusal.
        return TestServer.post("/login/phoneLogin", "phone", phone, "password", password).get("msg").getAsString();
    }

    private static String code(String phone) {
        // Reads the code the server stored for the phone, so no SMS has to be received. It is null
        // until /sendSms or a get-code click ran for that phone.
        return TestServer.store().smsCodes.get(phone);
    }

    private static Activity loginScreen() {
        SelectLoginActivity select = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
        // The account login form opens inside the generic TitleFragAct host, which is why that
        // class is expected here.
        return open(select, R.id.tv_select_login_account, TitleFragAct.class);
    }

    /** J3 then J1: password login from the launcher; MainActivity shows the home tab. */
    @Test
    public void passwordLoginOpensHome() throws Exception {
        String uid = TestServer.register("13800000003");
        // A second member uploads a video so the home feed checked at the end has a known first
        // row.
        String author = TestServer.register("13800000013");
        TestServer.post("/index/applyVideo", "uid", author, "title", "J1 video", "video", "v.mp4");
        Activity login = loginScreen();
        // The checks fire in a fixed order: agreement, then phone, then password, then the
        // server's answer. Each toast proves that the earlier checks passed.
        click(login, R.id.tv_select_login, "请先同意用户协议");
        click(login, R.id.iv_select_agreement, null);
        click(login, R.id.tv_select_login, "手机号");
        type(login, R.id.edit_input_phone, "13800000003");
        click(login, R.id.tv_select_login, "请输入密码");
        type(login, R.id.edit_input_psw, "654321");
        click(login, R.id.tv_select_login, "手机号或密码错误");
        // 123456 is the password that the login below expects TestServer.register to have set.
        type(login, R.id.edit_input_psw, "123456");
        click(login, R.id.tv_select_login, "登录成功");
        assertEquals(uid, uid(login));
        assertTrue(login.isFinishing());

        // Clearing the flag makes the wait below see a value fetched after this login, not one
        // left from an earlier test.
        AppConsts.USER_ISVIP = null;
        MainActivity main = next(MainActivity.class);
        TestServer.waitFor(() -> "0".equals(AppConsts.USER_ISVIP));
        assertTrue(main.getDatabasePath("artTraining.db").exists());
        NormalDialog prompt = dialog(NormalDialog.class);
        assertEquals("温馨提示", ((TextView) prompt.findViewById(R.id.lib_normal_title)).getText().toString());
        // Location permissions are granted before the prompt is confirmed, so the location lookup
        // can go ahead without a permission request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        prompt.findViewById(R.id.lib_normal_right).performClick();
        TestServer.waitFor(() -> "杭州市".equals(SharePrefUtil.getString(main, "city", null)));
        assertEquals("30.259244", SharePrefUtil.getString(main, "lat", null));
        ViewPager pager = main.findViewById(R.id.vp_home);
        // The feed RecyclerView is found through the fragment of the pager's current page.
        RecyclerView feed = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                .getView().findViewById(R.id.vertical_view_pager);
        // The feed loads from the server, so its size is polled before the first row is read.
        TestServer.waitFor(() -> feed.getAdapter().getItemCount() > 0);
        List<?> rows = ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData();
        assertEquals("J1 video", ((VideoListBean.DataListBean) rows.get(0)).getTitle());
    }

    /** J2: register with an SMS code; a wrong code and a taken phone are refused. */
    @Test
    public void registerWithSmsCode() {
        String inviter = TestServer.register("13800000012");
        SelectLoginActivity select = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
        Activity reg = open(select, R.id.tv_select_login_register, TitleFragAct.class);
        click(reg, R.id.tv_register_commit, "请先同意用户协议");
        click(reg, R.id.iv_select_agreement, null);
        click(reg, R.id.tv_register_commit, "手机号不能为空");
        // A 7-digit number fails the format check on the get-code button before any SMS is sent.
        type(reg, R.id.edit_register_input_phone, "1380000");
        click(reg, R.id.tv_register_get_code, "输入的手机号格式不正确");
        type(reg, R.id.edit_register_input_phone, "13800000002");
        click(reg, R.id.tv_register_get_code, "验证码已发送，请注意查收");
        type(reg, R.id.edit_input_invitation_code, TestServer.store().members.get(inviter).s("inviteCode"));
        // The "x" prefix keeps the real code but makes it wrong, so the server refuses it, and the
        // next assertion proves that no member was created.
        type(reg, R.id.edit_register_input_vertry, "x" + code("13800000002"));
        type(reg, R.id.edit_register_input_psw, "abc123");
        type(reg, R.id.edit_register_input_sure_psw, "abc123");
        click(reg, R.id.tv_register_commit, "验证码错误");
        assertNull(TestServer.store().memberByPhone("13800000002"));
        type(reg, R.id.edit_register_input_vertry, code("13800000002"));
        // With the code now right, a one-character mismatch in the confirm field is caught with
        // its own toast.
        type(reg, R.id.edit_register_input_psw, "abc124");
        click(reg, R.id.tv_register_commit, "两次输入的密码不一致");
        type(reg, R.id.edit_register_input_psw, "abc123");
        click(reg, R.id.tv_register_commit, "注册成功");
        assertTrue(reg.isFinishing());
        // The invite code typed earlier links the new member to the inviter's id.
        assertEquals(inviter, TestServer.store().memberByPhone("13800000002").s("inviterId"));
        assertEquals("", login("13800000002", "abc123"));

        // A fresh code is sent, so the refusal below comes from the phone already being taken, not
        // from a stale code.
        TestServer.post("/sendSms", "phone", "13800000002");
        assertEquals("该手机号已注册", TestServer.post("/login/registered", "phone", "13800000002",
                "code", code("13800000002"), "password", "x").get("msg").getAsString());
    }

    /** J4: reset the password; the new one logs in, the old one no longer. */
    @Test
    public void resetPassword() {
        TestServer.register("13800000004");
        Activity reset = open(loginScreen(), R.id.tv_forget_psw, TitleFragAct.class);
        type(reset, R.id.edit_forget_input_phone, "13800000004");
        click(reset, R.id.tv_forget_get_code, "验证码已发送，请注意查收");
        type(reset, R.id.edit_forget_input_vertry, code("13800000004"));
        type(reset, R.id.edit_forget_input_psw, "new-pass");
        // The confirm field differs by one character to trigger the mismatch toast.
        type(reset, R.id.edit_forget_input_sure_psw, "new-pas");
        click(reset, R.id.tv_forget_commit, "两次输入的密码不一致");
        type(reset, R.id.edit_forget_input_sure_psw, "new-pass");
        click(reset, R.id.tv_forget_commit, "修改成功");
        assertTrue(reset.isFinishing());
        assertEquals("", login("13800000004", "new-pass"));
        // The old password now gets the same reply as any wrong password.
        assertEquals("手机号或密码错误", login("13800000004", "123456"));
    }

    /** J5: the first WeChat login binds a phone; the second goes straight to MainActivity. */
    @Test
    public void wechatLoginBindsPhoneOnce() {
        // The nanoTime suffix gives each run a new WeChat identity; the nickname check below
        // expects the member's nickname to equal this value.
        System.setProperty("wechat.user", "wx-j5-" + System.nanoTime());
        SelectLoginActivity select = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
        open(select, R.id.tv_select_login_wechat, WXEntryActivity.class);
        // With no member yet for this identity, the test expects the bind screen, hosted in
        // TitleFragAct, to follow WXEntryActivity.
        Activity bind = next(TitleFragAct.class);
        // On this screen the commit button reuses the id tv_forget_commit. The phone is checked
        // before the code.
        click(bind, R.id.tv_forget_commit, "手机号不能为空");
        type(bind, R.id.edit_bind_input_phone, "13800000005");
        click(bind, R.id.tv_forget_commit, "验证码不能为空");
        click(bind, R.id.tv_bind_get_code, "验证码已发送，请注意查收");
        type(bind, R.id.edit_bind_input_vertry, code("13800000005"));
        click(bind, R.id.tv_forget_commit, "登录成功");
        // This consumes the MainActivity start, which has to happen before the bind screen counts
        // as finishing.
        next(MainActivity.class);
        assertTrue(bind.isFinishing());
        Store.Row member = TestServer.store().memberByPhone("13800000005");
        assertEquals(member.s("id"), uid(bind));
        assertEquals(System.getProperty("wechat.user"), member.s("nickname"));

        // Removing the saved uid logs out, so the second WeChat login goes through the login
        // screen.
        SharePrefUtil.clear(bind, "uid");
        Activity login = loginScreen();
        open(login, R.id.rl_login_wechat, WXEntryActivity.class);
        // The now-known identity goes straight to MainActivity without a bind screen.
        next(MainActivity.class);
        assertEquals(member.s("id"), uid(login));
        assertTrue(login.isFinishing());
        // Clears the identity so later tests do not pick it up.
        System.clearProperty("wechat.user");
    }

    /** J5 server rules: a bound phone joins its existing member, and binds one WeChat user only. */
    @Test
    public void wechatBindRules() {
        String uid = TestServer.register("13800000015");
        // Two different WeChat ids are bound in turn to the same phone.
        String[] ids = {"wx-a-" + System.nanoTime(), "wx-b-" + System.nanoTime()};
        String[] replies = new String[2];
        for (int i = 0; i < 2; i++) {
            // A new code is sent on each pass and read right after, so each bind uses a valid
            // code.
            TestServer.post("/sendSms", "phone", "13800000015");
            replies[i] = TestServer.post("/login/wxLoginBindPhone", "uid", "", "unionId", ids[i],
                    "phone", "13800000015", "code", code("13800000015")).toString();
        }
        // The first bind joins the member that already owns the phone instead of creating a new
        // one.
        assertTrue(replies[0].contains("\"uid\":\"" + uid + "\""));
        assertTrue(replies[1].contains("该手机号已绑定其他微信"));
        // The first id is passed as the login code, and it resolves to the same member.
        assertEquals(uid, TestServer.post("/login/wxLogin", "code", ids[0]).get("uid").getAsString());
    }

    /** J6: the three agreements open in WebFragment with the stand-in's pages. */
    @Test
    public void agreementsShowTheirPages() throws Exception {
        Activity login = loginScreen();
        int[] links = {R.id.tv_user_agreement, R.id.tv_private_agreement, R.id.tv_art_agreement};
        String[] titles = {"用户协议", "隐私协议", "艺术协议"};
        // links and titles are parallel arrays; the links are expected to carry id=1, 2 and 3 in
        // this order.
        for (int i = 0; i < 3; i++) {
            // Each link starts its own host activity, and next consumes it before the following
            // iteration.
            Activity web = open(login, links[i], TitleFragAct.class);
            assertEquals(titles[i], ((TextView) web.findViewById(R.id.lib_title_text)).getText().toString());
            String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
            assertTrue(url.endsWith("id=" + (i + 1)));
            // The page is fetched over a real connection. The "\A" delimiter makes the whole
            // stream a single token.
            try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
                assertTrue(page.useDelimiter("\\A").next().contains("<h3>" + titles[i] + "</h3>"));
            }
        }
        // Opening the agreements does not close the login screen.
        assertFalse(login.isFinishing());
    }
}
