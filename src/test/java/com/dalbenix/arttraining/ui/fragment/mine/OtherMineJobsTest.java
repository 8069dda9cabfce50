/*
 * Covers the remaining rows of MainActivity's Mine tab: invite poster and invited users, phone
 * contacts, messages, feedback, customer service, the creator application and the about page. Most
 * tests log a member in, open the tab with mine, which also keeps the activity's controller in the
 * main field, and follow clicks with open; rule tests build one screen directly with screen, as a
 * TitleFragAct hosting the named fragment. Data is arranged in TestServer's store and read back
 * after the app's requests, the nested Contacts provider answers contact queries, and get fetches
 * server pages over OkHttp to check their content.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalbenix.arttraining.AppTest;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.TestServer;
import com.dalbenix.arttraining.ui.MainActivity;
import com.dalbenix.arttraining.wxapi.WXEntryActivity;
import com.dorrivik.baselibrary.act.TitleFragAct;
import com.dorrivik.baselibrary.http.Url;
import com.google.gson.JsonArray;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J65 to J72: the other rows of the Mine tab. */
public class OtherMineJobsTest extends AppTest {
    /**
     * Set by every call to mine, so pausing and resuming it acts on the activity that call built;
     * it is null until mine runs.
     */
    private ActivityController<MainActivity> main;


    /** J65: the poster is saved to storage and the invite link goes to WeChat. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharesInvitePoster() {
        String uid = TestServer.loggedIn("13800006501");
        // Storage is granted before the tap so the poster saves at once, without a permission
        // request.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity share = open(mine("13800006501"), R.id.btn_mine_option_share);
        assertEquals(TestServer.store().members.get(uid).s("inviteCode"), text(share, R.id.tv_share_code));
        share.findViewById(R.id.tv_share_save_img).performClick();
        assertEquals("保存到图库成功", ShadowToast.getTextOfLatestToast());
        // Exactly one .jpg must appear in the fingerprintimages folder of external storage.
        String[] saved = new File(Environment.getExternalStorageDirectory(), "fingerprintimages").list();
        assertTrue(saved != null && saved.length == 1 && saved[0].endsWith(".jpg"));
        share.findViewById(R.id.tv_share_save_wechat).performClick();
        Intent wx = shadowOf(share).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        // WXEntryActivity is built from the started intent and must finish during setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get().isFinishing());
    }

    /** J65: saving before the storage permission is granted saves the poster once it is granted. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesPosterOnceGranted() throws IOException {
        TestServer.loggedIn("13800006511");
        Activity share = open(mine("13800006511"), R.id.btn_mine_option_share);
        // Nothing is granted yet, so this tap only requests the storage permissions.
        share.findViewById(R.id.tv_share_save_img).performClick();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        grant(storage);
        // Granting in the shadow and then delivering the result lets the pending save run.
        share.onRequestPermissionsResult(shadowOf(share).getLastRequestedPermission().requestCode, storage,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("保存到图库成功", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "fingerprintimages").listFiles();
        assertEquals(1, saved.length);
        // ImageIO reads the saved JPEG to check the poster was drawn at the width of the share
        // layout's view.
        int width = ImageIO.read(saved[0]).getWidth();
        assertEquals(share.findViewById(R.id.rl_share_user_img).getWidth(), width);
    }

    /** J66: members who registered with my invite code are listed. */
    @Test
    public void listsInvitedUsers() {
        String uid = TestServer.loggedIn("13800006601");
        // Registration needs an SMS code, read back from the store after sendSms, plus the first
        // member's invite code.
        TestServer.post("/sendSms", "phone", "13800006602");
        TestServer.post("/login/registered", "phone", "13800006602", "password", "123456",
                "code", TestServer.store().smsCodes.get("13800006602"),
                "inviteCode", TestServer.store().members.get(uid).s("inviteCode"));
        Activity share = open(mine("13800006601"), R.id.btn_mine_option_share);
        Activity invited = open(share, R.id.tv_have_invates);
        TestServer.waitFor(() -> "1个推广用户".equals(text(invited, R.id.tv_invite_user_count)));
        assertEquals("共1条记录", text(invited, R.id.tv_invite_user_record));
        assertEquals("用户6602", text(row(invited.findViewById(R.id.rv_invite_user), 0), R.id.tv_invate_user_name));
    }

    /** J66: a page of invited users that failed to load is asked for again. */
    @Test
    public void invitedUsersPageAgain() {
        String uid = TestServer.loggedIn("13800006611");
        // Eleven members, phones 13800006620 to 13800006630, are linked by setting inviterId
        // directly in the store instead of registering with a code.
        for (int i = 0; i < 11; i++) {
            TestServer.store().members.get(TestServer.register("138000066" + (20 + i))).put("inviterId", uid);
        }
        Activity share = open(mine("13800006611"), R.id.btn_mine_option_share);
        RecyclerView invited = open(share, R.id.tv_have_invates).findViewById(R.id.rv_invite_user);
        // The first page holds 10 of the 11, leaving one more page for pagesAgain.
        TestServer.waitFor(() -> invited.getAdapter().getItemCount() == 10);
        WalletJobsTest.pagesAgain(invited, "/my/myYaoqingRecordPage", 11);
    }

    /** J67: contacts are checked against the members; an unregistered one gets an SMS invite. */
    @Test
    public void invitesPhoneContacts() {
        String uid = TestServer.loggedIn("13800006701");
        TestServer.register("13800006702");
        // Registers the nested Contacts provider under the contacts authority, so the app's
        // contact queries reach it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // Ann's number has spaces and belongs to the registered member; Bob's matches no member;
        // Cid has no number and is not listed, which leaves 2 rows.
        contact("Ann", "138 0000 6702");
        contact("Bob", "13800006703");
        contact("Cid", null);
        grant(Manifest.permission.READ_CONTACTS);
        Activity contacts = open(mine("13800006701"), R.id.ll_mine_intent_friend);
        RecyclerView list = contacts.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("已注册", text(row(list, 0), R.id.tvQufenxiang));
        // The number is expected without the spaces it was stored with.
        assertEquals("13800006702", text(row(list, 0), R.id.tvSite));
        assertEquals("去分享", text(row(list, 1), R.id.tvQufenxiang));
        row(list, 0).performClick();
        // A registered contact's row starts nothing.
        assertEquals(null, shadowOf(contacts).getNextStartedActivity());
        row(list, 1).performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800006703", sms.getDataString());
        String code = TestServer.store().members.get(uid).s("inviteCode");
        // The SMS body must carry the inviter's invite code after its 邀请码: label.
        assertTrue(sms.getStringExtra("sms_body").contains("邀请码:" + code));
    }

    /** J67 branches: a refused permission leads to the app's settings; contacts without numbers send nothing. */
    @Test
    public void contactsNeedPermissionAndNumbers() {
        TestServer.loggedIn("13800006711");
        // READ_CONTACTS is not granted here, so the screen asks for it; mInviteCode reaches the
        // fragment as an argument.
        Activity refused = screen(PhoneContactsFra.class, "mInviteCode", "X");
        refused.onRequestPermissionsResult(shadowOf(refused).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_DENIED});
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("权限未开启，请在系统设置应用管理中开启", text(dialog, com.dorrivik.baselibrary.R.id.lib_normal_message));
        // The dialog's right button opens the app's details page in system settings.
        dialog.findViewById(com.dorrivik.baselibrary.R.id.lib_normal_right).performClick();
        Intent settings = shadowOf(refused).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + refused.getPackageName(), settings.getDataString());
        // A contact without a number is the only entry, so the list shows its no-data text.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        contact("Dan", null);
        grant(Manifest.permission.READ_CONTACTS);
        Activity empty = screen(PhoneContactsFra.class, "mInviteCode", "X");
        TestServer.waitFor(() -> "暂无联系人".equals(text(empty, R.id.tvNoData)));
    }

    /** J68: notices open their page; the 系统提示 tab lists the messages on my videos. */
    @Test
    public void readsSystemMessages() throws IOException {
        String uid = TestServer.loggedIn("13800006801");
        // The member posts a video and another member comments on it; that comment is expected as
        // the one row of the second tab.
        TestServer.post("/index/applyVideo", "uid", uid, "title", "我的舞蹈", "video", "v.mp4");
        // The last video in the store is the one just applied for.
        String video = TestServer.store().videos.get(TestServer.store().videos.size() - 1).s("id");
        TestServer.post("/index/videoPinglun", "uid", TestServer.register("13800006802"), "videoId", video, "content", "跳得真好");
        Activity messages = open(mine("13800006801"), R.id.ll_mine_intent_message);
        ViewPager pager = messages.findViewById(R.id.video_viewpager);
        RecyclerView notices = pageList(pager, 0);
        // Three notices come from the server's seed.
        TestServer.waitFor(() -> notices.getAdapter().getItemCount() == 3);
        assertEquals("社区公约", text(row(notices, 0), R.id.tv_msg_content));
        Activity web = open(row(notices, 0), messages);
        assertEquals("社区公约", text(web, R.id.lib_title_text));
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The first notice's page is loaded from Url.USERMESSAGE followed by its id, 3.
        assertEquals(Url.USERMESSAGE + "3", url);
        assertTrue(get(url).contains("违规作品将被下架处理"));
        pager.setCurrentItem(1);
        RecyclerView tips = pageList(pager, 1);
        TestServer.waitFor(() -> tips.getAdapter().getItemCount() == 1);
        assertEquals("跳得真好", text(row(tips, 0), R.id.tv_msg_content));
    }

    /** J68: notices published after the last page are paged in by a refresh; a failed page is asked for again. */
    @Test
    public void noticesPageAgain() {
        TestServer.loggedIn("13800006811");
        Activity messages = open(mine("13800006811"), R.id.ll_mine_intent_message);
        RecyclerView notices = pageList(messages.findViewById(R.id.video_viewpager), 0);
        TestServer.waitFor(() -> notices.getAdapter().getItemCount() == 3);
        JsonArray seeded = TestServer.store().seed.getAsJsonArray("notices");
        // Eight copies of the first seeded notice bring the seed from 3 to 11 notices, more than
        // the first page already loaded.
        for (int i = 0; i < 8; i++) {
            seeded.add(seeded.get(0));
        }
        try {
            WalletJobsTest.pagesAgain(notices, "/my/platformMessagePage", 11);
        } finally {
            // The finally block trims the shared seed back to its first three entries even when
            // paging fails, so later readers of the seed see the original notices.
            while (seeded.size() > 3) {
                seeded.remove(3);
            }
        }
    }

    /** J69: a picked picture is uploaded and the feedback is recorded with it. */
    @Test
    public void sendsFeedbackWithPicture() throws IOException {
        String uid = TestServer.loggedIn("13800006901");
        Activity feedback = open(mine("13800006901"), R.id.ll_mine_intent_feedback);
        // With every text field filled, the only refusal left is the missing picture.
        fillFeedback(feedback, "小明", "13800006901", "视频加载慢");
        feedback.findViewById(R.id.tvCommit).performClick();
        assertEquals("请上传需要反馈的图片", ShadowToast.getTextOfLatestToast());
        pickPicture(feedback);
        RecyclerView images = feedback.findViewById(R.id.rvImages);
        // The image list grows from the single add cell to 2 once the picture is uploaded.
        TestServer.waitFor(() -> images.getAdapter().getItemCount() == 2);
        feedback.findViewById(R.id.tvCommit).performClick();
        TestServer.waitFor(feedback::isFinishing);
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
        Store.Row sent = TestServer.store().feedback.get(TestServer.store().feedback.size() - 1);
        assertEquals(uid, sent.s("memberId"));
        assertEquals("视频加载慢", sent.s("content"));
        // The stored image address must point at the test server and fetch a non-empty body.
        assertTrue(sent.s("imgs").startsWith(TestServer.get().base()));
        assertFalse(get(sent.s("imgs")).isEmpty());
    }

    /** J69 rules: name, phone, content and a picture are each required. */
    @Test
    public void feedbackNeedsEveryField() {
        TestServer.loggedIn("13800006911");
        int before = TestServer.store().feedback.size();
        Activity feedback = screen(FeedBackFra.class);
        // Each case leaves one field empty, in the order the form checks them; the last fills all
        // three and lacks only a picture. The count is compared at the end so no refused case
        // reaches the server.
        String[][] cases = {{"", "1", "c", "请输入姓名"}, {"n", "", "c", "请输入手机号"},
                {"n", "1", "", "请输入内容"}, {"n", "1", "c", "请上传需要反馈的图片"}};
        for (String[] c : cases) {
            fillFeedback(feedback, c[0], c[1], c[2]);
            feedback.findViewById(R.id.tvCommit).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(before, TestServer.store().feedback.size());
    }

    /** J70: the customer-service number from the server goes to the dialer. */
    @Test
    public void callsCustomerService() {
        TestServer.loggedIn("13800007001");
        MainActivity activity = mine("13800007001");
        activity.findViewById(R.id.ll_mine_intent_kefu).performClick();
        // The wait checks for the dialog's content view, since the dialog is expected only once
        // the server's number has arrived.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvContent) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-000-1234", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.tvConfirm).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-1234", dial.getDataString());
        // Closing after dialing must dismiss the dialog.
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    /** J71: apply, see the review hint, and once approved the creator login. */
    @Test
    public void appliesToBeCreator() {
        String uid = TestServer.loggedIn("13800007101");
        MainActivity activity = mine("13800007101");
        Activity form = open(activity, R.id.ll_mine_intent_creator);
        // The form is prefilled with the logged-in phone.
        assertEquals("13800007101", text(form, R.id.tv_creator_phone));
        ((EditText) form.findViewById(R.id.et_creator_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_creator_card)).setText("11010519491231002X");
        form.findViewById(R.id.tvCommit).performClick();
        TestServer.waitFor(form::isFinishing);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        // Submitting sets creatorState to 1, and the tab then shows its reviewing text.
        assertEquals("1", TestServer.store().members.get(uid).s("creatorState"));
        TestServer.waitFor(() -> "审核中".equals(text(activity, R.id.tv_creator_state)));
        Activity hint = open(activity, R.id.ll_mine_intent_creator);
        // While under review the row opens ApplyCreatorHiteFra, checked by the fragment class name
        // in the started intent.
        assertEquals(ApplyCreatorHiteFra.class.getName(), hint.getIntent().getStringExtra(TitleFragAct.EXTRA_FRAGMENT));
        // Approval is written directly to the store; pausing and resuming through the controller
        // kept by mine makes the tab reload the profile.
        TestServer.store().members.get(uid).put("creatorState", "2");
        main.pause().resume();
        TestServer.waitFor(() -> text(activity, R.id.tv_creator_content).startsWith("我是创作者"));
        Activity details = open(activity, R.id.ll_mine_intent_creator);
        TestServer.waitFor(() -> details.findViewById(R.id.ll_detail_creator).getVisibility() == View.VISIBLE);
        assertEquals("13800007101", text(details, R.id.tv_detail_user));
        // The creator password is checked only for its length of 6.
        assertEquals(6, text(details, R.id.tv_detail_psw).length());
        details.findViewById(R.id.et_detail_card).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = details.getSystemService(ClipboardManager.class);
        // Clicking the card view copies the creator login address under the test server's base
        // URL.
        assertEquals(TestServer.get().base() + "/creator/login", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** J71 rules: name and ID number are required, and the ID number must be well formed. */
    @Test
    public void creatorFormChecksIdNumber() {
        String uid = TestServer.loggedIn("13800007111");
        Activity form = screen(ApplyCreatorFra.class, "phone", "13800007111", "state", "0");
        // The four malformed numbers differ from 110105194912310021 in length, in one middle
        // digit, in the last character and in the first digit; each gets the same refusal toast.
        String[][] cases = {{"", "110105194912310021", "请输入申请人姓名"}, {"李四", "", "请输入申请人证件号码"},
                {"李四", "11010519491231002", "请输入正确的证件号码"}, {"李四", "110105194913310021", "请输入正确的证件号码"},
                {"李四", "11010519491231002Y", "请输入正确的证件号码"}, {"李四", "010105194912310021", "请输入正确的证件号码"}};
        for (String[] c : cases) {
            ((EditText) form.findViewById(R.id.et_creator_name)).setText(c[0]);
            ((EditText) form.findViewById(R.id.et_creator_card)).setText(c[1]);
            form.findViewById(R.id.tvCommit).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submissions changes creatorState.
        assertEquals("0", TestServer.store().members.get(uid).s("creatorState"));
        ((EditText) form.findViewById(R.id.et_creator_card)).setText("110105491231002");
        form.findViewById(R.id.tvCommit).performClick();
        TestServer.waitFor(form::isFinishing);
        assertEquals("1", TestServer.store().members.get(uid).s("creatorState"));
    }

    /** J72: About us shows the server's about-us page. */
    @Test
    public void showsAboutUs() throws IOException {
        TestServer.loggedIn("13800007201");
        Activity about = open(mine("13800007201"), R.id.ll_mine_intent_aboutus);
        assertEquals("关于我们", text(about, R.id.lib_title_text));
        String url = shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(Url.URL_ABOUTUS, url);
        // The page served at Url.URL_ABOUTUS must include the 客服电话 text.
        assertTrue(get(url).contains("客服电话"));
    }

    /** The Mine tab of MainActivity, once the member's profile has arrived. */
    private MainActivity mine(String phone) {
        // A new MainActivity is built on each call and its controller kept in main.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        activity.findViewById(R.id.main_mine).performClick();
        // Waiting on the phone text ties the wait to this member's profile, not to any text.
        TestServer.waitFor(() -> phone.equals(text(activity, R.id.tv_mine_user_phone)));
        return activity;
    }

    /** Clicks the view and builds the activity that the click started. */
    private static Activity open(Activity from, int id) {
        // Delegates to the view-based overload with the view found by id.
        return open(from.findViewById(id), from);
    }

    private static Activity open(View click, Activity from) {
        click.performClick();
        // The click must start an activity from the given one; otherwise next is null and the
        // lookup throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start and resume with the started intent, so the screen reads the
            // app's extras.
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A screen opened directly, as ActivitySwitcher.startFragment opens it, with these arguments. */
    private static Activity screen(Class<?> fragment, String... args) {
        Bundle bundle = new Bundle();
        // Arguments are taken as name and value pairs and a trailing name without a value is
        // dropped; for example "phone", "1", "state", "0" yields two string arguments.
        for (int i = 0; i + 1 < args.length; i += 2) {
            bundle.putString(args[i], args[i + 1]);
        }
        // The fragment is named by class name in EXTRA_FRAGMENT and its bundle passed in
        // EXTRA_ARGS.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TitleFragAct.class)
                .putExtra(TitleFragAct.EXTRA_FRAGMENT, fragment.getName()).putExtra(TitleFragAct.EXTRA_ARGS, bundle);
        return Robolectric.buildActivity(TitleFragAct.class, intent).setup().get();
    }

    private static String text(Object root, int id) {
        // Accepts an Activity or a View such as a list row or a dialog's decor view; any other
        // object fails the cast.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The list's row at this position, laid out. */
    private static View row(RecyclerView list, int position) {
        // An exact 480 by 4000 pixel measure and layout makes the RecyclerView bind its rows
        // without a window; only positions that fit in that height get a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView pageList(ViewPager pager, int page) {
        TestServer.waitFor(() -> true);
        // The cast assumes a FragmentPagerAdapter, and getView is read from the fragment getItem
        // returns, so that fragment must already have its view created.
        Fragment f = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return f.getView().findViewById(R.id.rv_system_msg);
    }

    private static void grant(String... permissions) {
        // Grants on the application shadow, so later permission checks by any of the app's
        // activities pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static void fillFeedback(Activity a, String name, String phone, String content) {
        ((EditText) a.findViewById(R.id.edit_feedback_name)).setText(name);
        ((EditText) a.findViewById(R.id.edit_feedback_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.edit_feedback_content)).setText(content);
    }

    /** Taps the add cell and answers the gallery as PictureSelector does, with one cropped picture. */
    private static void pickPicture(Activity host) throws IOException {
        // Granting before the tap lets the add cell open the gallery at once.
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(host.findViewById(R.id.rvImages), 0).findViewById(com.dorrivik.baselibrary.R.id.lib_upload_image).performClick();
        Intent gallery = shadowOf(host).getNextStartedActivity();
        File picture = new File(host.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40 by 30 JPEG is written so the upload has an image to send.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        // The media is marked as cut, with its cut path, the way a cropped pick arrives from
        // PictureSelector.
        media.setCutPath(picture.getPath());
        media.setCut(true);
        // The result answers the exact intent the tap started.
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    private static void contact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put(Phone.DISPLAY_NAME, name);
        v.put(Phone.NUMBER, number);
        // Inserted through the app's content resolver, so it lands in the registered Contacts
        // provider.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, v);
    }

    private static String get(String url) throws IOException {
        // A plain OkHttp GET; try-with-resources closes the response after the body is read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    /** The device's contacts provider: contacts with at most one number each. */
    public static class Contacts extends ContentProvider {
        /**
         * One entry per inserted contact, as name and number; a contact's id is its position plus
         * 1.
         */
        private final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            rows.add(new String[] {v.getAsString(Phone.DISPLAY_NAME), v.getAsString(Phone.NUMBER)});
            // Returns the URI with the new row's 1-based id appended.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Phone.CONTENT_URI gets a single number column, any other URI the contact list with
            // id, name and a has-number flag.
            boolean phones = uri.equals(Phone.CONTENT_URI);
            MatrixCursor c = new MatrixCursor(phones ? new String[] {Phone.NUMBER}
                    : new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.HAS_PHONE_NUMBER});
            for (int i = 0; i < rows.size(); i++) {
                String[] r = rows.get(i);
                if (!phones) {
                    // The flag is 0 when no number was given, as for Cid and Dan.
                    c.addRow(new Object[] {i + 1, r[0], r[1] == null ? 0 : 1});
                } else if (r[1] != null && selection.matches(".*\\D" + (i + 1))) {
                    c.addRow(new Object[] {r[1]});
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // getType, delete and update keep nothing: no type and zero rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String selection, String[] args) {
            return 0;
        }
    }
}
