/*
 * Drives MainActivity's Mine tab and the profile screens it opens under Robolectric, with
 * TestServer logging a member in and the server's store checked after each change. Each test logs
 * in a fresh phone number, opens the tab through mineTab, then follows clicks into started
 * activities with next, which builds the started intent's activity and lets its requests settle.
 * Dialog helpers fill and confirm the edit dialog, click a labeled view in the latest dialog, or
 * pick the woman option in the sex dialog. Assertions read both the screens and the member's row
 * on the server, so each edit is checked end to end.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenix.arttraining.AppTest;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.TestServer;
import com.dalbenix.arttraining.ui.MainActivity;
import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.view.LoadingDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the Mine tab and my own profile: J41 to J46 and the privacy switches J56. */
public class MineJobsTest extends AppTest {

    /**
     * Reads the member's row straight from the test server's store, so assertions see what the
     * app's requests saved rather than what a screen shows.
     */
    public static Store.Row member(String uid) {
        return TestServer.store().members.get(uid);
    }

    /** MainActivity switched to the Mine tab, the profile loaded. */
    public static Activity mineTab() {
        // setup runs the activity through create, start and resume, so the bottom tabs exist
        // before the click.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_mine).performClick();
        // The null check comes first because text casts the found view; the wait ends only once
        // the profile request has filled in a non-empty name.
        TestServer.waitFor(() -> main.findViewById(R.id.tv_mine_user_name) != null
                && !text(main, R.id.tv_mine_user_name).isEmpty());
        return main;
    }

    /** Builds the activity that "from" started last, as the system would, and lets its requests finish. */
    public static Activity next(Activity from) {
        // Reads the last intent started from this activity; the caller must have clicked something
        // that started one, or intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class is loaded by the component's name and built with the same intent, so the
            // new activity sees the extras the app put in it.
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Without settling, the new screen's fields could still hold their defaults when the
            // test reads them.
            TestServer.settle();
            return a;
        } catch (ClassNotFoundException e) {
            // A missing class becomes an assertion failure, so the test fails instead of erroring
            // with a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Waits until no request's loading dialog is showing. */
    public static String text(Activity a, int id) {
        // Casts the found view to TextView, so the id must name a TextView or a subclass such as
        // EditText; the result is a String copy of its text.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the field's text directly, without key events, which is enough for screens that read
     * the field when their button is pressed.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view showing this text in the latest dialog (the picker stand-ins' buttons). */
    public static void clickInDialog(String label) {
        // Idling the main looper first lets a dialog that a click has just asked to show reach the
        // shown list.
        shadowOf(Looper.getMainLooper()).idle();
        // Fails the test when no view in the dialog carries the label.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label));
    }

    /**
     * Depth-first search: a TextView whose text equals the label is clicked; otherwise each child
     * of a ViewGroup is searched in order and the first match wins. contentEquals compares the
     * CharSequence as text, so styled text with the same characters still matches.
     */
    private static boolean click(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            // Returns performClick's result, so a matching view with no click listener counts as
            // not found.
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types into EditContentDialog and confirms it. */
    static void editDialog(String text) {
        // Uses whichever dialog was shown last, so it must follow the click that opens the edit
        // dialog; when the app refuses the text and no new dialog appears, the next call types
        // into the same one.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_edit_content)).setText(text);
        d.findViewById(R.id.tv_edit_confirm).performClick();
    }

    /** Picks 女 in the sex dialog that is showing. */
    private static void pickWoman() {
        shadowOf(Looper.getMainLooper()).idle();
        // Several dialogs can be on the shown list at once; the loop keeps the last one that
        // contains the woman option. If none does, sex stays null and the click below throws.
        Dialog sex = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            sex = shown.findViewById(R.id.tv_sex_woman) != null ? shown : sex;
        }
        sex.findViewById(R.id.tv_sex_woman).performClick();
    }

    /** J41: the Mine tab shows my profile and VIP badge and keeps balance and recharge ratio. */
    @Test
    public void mineTabShowsProfile() {
        String uid = TestServer.loggedIn("13911000041");
        // A balance of 100 is seeded before buying VIP type 2 and paying it with pay type 1; the
        // tab is then expected to report a balance of 20 and VIP state 1.
        member(uid).put("balance", "100");
        String order = TestServer.post("/my/createBuyVip", "uid", uid, "vipType", "2").get("orderId").getAsString();
        TestServer.post("/my/vipOrderPay", "uid", uid, "orderId", order, "payType", "1");
        Activity main = mineTab();
        assertEquals("用户0041", text(main, R.id.tv_mine_user_name));
        assertEquals("13911000041", text(main, R.id.tv_mine_user_phone));
        ImageView badge = main.findViewById(R.id.iv_mine_user_authentication);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Checks which drawable resource the badge was created from, the ic_vip2 mipmap, not just
        // that the badge is visible.
        assertEquals(R.mipmap.ic_vip2, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals("20", AppConsts.USER_BLANCE);
        assertEquals("1", AppConsts.USER_ISVIP);
        // The recharge ratio is only asserted after settling, since it can arrive after the
        // profile has shown.
        TestServer.settle();
        assertEquals("10", AppConsts.USER_RECHARGE_BILI);
    }

    /** J42, J43, J44: nickname, bio and sex edited on my details; later reads return them. */
    @Test
    public void editNicknameBioAndSex() {
        String uid = TestServer.loggedIn("13911000042");
        Activity main = mineTab();
        main.findViewById(R.id.rl_mine_user_info).performClick();
        Activity detail = next(main);
        assertEquals("用户0042", text(detail, R.id.tv_user_nickname));
        detail.findViewById(R.id.tv_user_nickname).performClick();
        // A single space is refused with a toast; the next call types into the dialog that stays
        // shown.
        editDialog(" ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        editDialog("小画家");
        // The new nickname must also reach the Mine tab of the activity that opened the details
        // screen.
        TestServer.waitFor(() -> "小画家".equals(text(main, R.id.tv_mine_user_name)));
        assertTrue(ShadowToast.showedToast("修改成功"));
        detail.findViewById(R.id.ll_user_describe).performClick();
        editDialog("爱画画");
        // The bio is checked in the server's jianjie column, not on screen.
        TestServer.waitFor(() -> "爱画画".equals(member(uid).s("jianjie")));
        detail.findViewById(R.id.ll_userinfo_sex).performClick();
        pickWoman();
        // The sex text on the details screen changes at once, before the server row is confirmed
        // below.
        assertEquals("女", text(detail, R.id.tv_user_sex));
        TestServer.waitFor(() -> "女".equals(member(uid).s("sex")));

        // Opening the details screen again builds a fresh activity, so its values come from the
        // server rather than from the edited instance.
        main.findViewById(R.id.rl_mine_user_info).performClick();
        Activity again = next(main);
        assertEquals("小画家", text(again, R.id.tv_user_nickname));
        assertEquals("爱画画", text(again, R.id.tv_user_describe));
        assertEquals("女", text(again, R.id.tv_user_sex));
    }

    /** J45: the picker waits for every permission; the cropped, compressed image becomes my avatar. */
    @Test
    public void changeAvatar() throws IOException {
        String uid = TestServer.loggedIn("13911000045");
        Activity main = mineTab();
        main.findViewById(R.id.rl_mine_user_info).performClick();
        Activity detail = next(main);
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        detail.findViewById(R.id.iv_user_header).performClick();
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Only CAMERA is granted: the results pass 0 (PERMISSION_GRANTED) for it and -1
        // (PERMISSION_DENIED) for both storage permissions, so the picker must not open yet.
        detail.onRequestPermissionsResult(shadowOf(detail).getLastRequestedPermission().requestCode, perms, new int[] {0, -1, -1});
        // the latest start is still the system's permission request (no component), not a picker
        assertNull(shadowOf(detail).getNextStartedActivityForResult().intent.getComponent());
        // With all three granted, a second tap starts the picker for result.
        shadowOf(detail.getApplication()).grantPermissions(perms);
        detail.findViewById(R.id.iv_user_header).performClick();
        Intent picker = shadowOf(detail).getNextStartedActivityForResult().intent;
        File image = File.createTempFile("head", ".png");
        File compressed = File.createTempFile("head", ".png");
        // The compressed file's bytes differ from the original's, so the final check tells which
        // file was uploaded: it expects the compressed one.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 9, 9, 9, 9});
        Files.write(compressed.toPath(), bytes);
        LocalMedia media = new LocalMedia();
        media.setPath(image.getPath());
        media.setRealPath(image.getPath());
        media.setCompressed(true);
        media.setCompressPath(compressed.getPath());
        // The result is packed as PictureSelector packs it and answers the picker's own intent, so
        // the details screen receives the one picked item.
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        TestServer.waitFor(() -> !member(uid).s("headimg").isEmpty());
        String url = member(uid).s("headimg");
        // The stored file is keyed by the last path segment of the avatar URL; its bytes must
        // equal the compressed file's.
        assertArrayEquals(bytes, TestServer.store().files.get(url.substring(url.lastIndexOf('/') + 1)));
    }

    /** J46: more personal info, each empty field refused in turn, saved through the pickers. */
    @Test
    public void fillMoreInfo() {
        String uid = TestServer.loggedIn("13911000046");
        Activity main = mineTab();
        main.findViewById(R.id.rl_mine_user_info).performClick();
        Activity detail = next(main);
        detail.findViewById(R.id.ll_user_more).performClick();
        Activity more = next(detail);
        more.findViewById(R.id.tv_mine_save).performClick();
        // With every field empty, the height is reported first.
        assertEquals("请输入身高", ShadowToast.getTextOfLatestToast());
        type(more, R.id.et_user_height, "165");
        type(more, R.id.et_user_zhiye, "学生");
        type(more, R.id.et_user_shcool, "一中");
        more.findViewById(R.id.tv_mine_save).performClick();
        // With height, occupation and school typed, the next refusal is the constellation, so
        // those three pass.
        assertEquals("请选择星座", ShadowToast.getTextOfLatestToast());
        more.findViewById(R.id.tv_user_xingzuo).performClick();
        // Confirming a picker without moving it accepts its default choice.
        clickInDialog("确定");
        type(more, R.id.et_user_shouru, "3000");
        more.findViewById(R.id.tv_mine_save).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        more.findViewById(R.id.tv_user_home).performClick();
        clickInDialog("确定");
        more.findViewById(R.id.tv_mine_save).performClick();
        assertEquals("请选择出生日期", ShadowToast.getTextOfLatestToast());
        more.findViewById(R.id.tv_user_birthday).performClick();
        // The date picker's default is expected to save as 2000-01-01.
        clickInDialog("确定");
        more.findViewById(R.id.tv_user_sex).performClick();
        pickWoman();
        // With sex picked, this save passes every check; the screen is expected to finish once the
        // request succeeds.
        more.findViewById(R.id.tv_mine_save).performClick();
        TestServer.waitFor(more::isFinishing);
        assertTrue(ShadowToast.showedToast("保存成功"));
        Store.Row m = member(uid);
        assertEquals("165", m.s("shengao"));
        // The constellation only has to match the screen and be non-empty, since the picker's
        // default is not fixed here.
        assertEquals(text(more, R.id.tv_user_xingzuo), m.s("xingzuo"));
        assertFalse(m.s("xingzuo").isEmpty());
        assertEquals("北京市 北京市 东城区", m.s("jiaxiang"));
        assertEquals("2000-01-01", m.s("birthday"));
        assertEquals("女", m.s("sex"));
        // Age is the current calendar year minus the birth year 2000, computed at run time so the
        // check holds in any year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2000), m.s("age"));

        detail.findViewById(R.id.ll_user_more).performClick();
        Activity again = next(detail);
        assertEquals("一中", text(again, R.id.et_user_shcool));
        assertEquals("2000-01-01", text(again, R.id.tv_user_birthday));
    }

    /** J71 from the Mine tab before a profile has arrived (its request failed): the creator row waits for it. */
    @Test
    public void creatorRowWaitsForTheProfile() {
        TestServer.loggedIn("13911000040");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settling first lets the launch requests finish, so the failure set next applies to the
        // Mine tab's own profile request.
        TestServer.settle();
        TestServer.failNext("/my/getMyInfo");
        main.findViewById(R.id.main_mine).performClick();
        TestServer.settle();
        main.findViewById(R.id.ll_mine_intent_creator).performClick();
        // No activity is started because no profile has arrived.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** J56: each switch sets its state on the server; the boxes are re-set from it. */
    @Test
    public void privacySwitches() {
        String uid = TestServer.loggedIn("13911000056");
        Activity main = mineTab();
        main.findViewById(R.id.llYinsi).performClick();
        Activity yinsi = next(main);
        TestServer.settle();
        // The two arrays pair by index: each box is expected to write the state column at the same
        // position.
        int[] boxes = {R.id.cbGuanzhu, R.id.cbFensi, R.id.cbliwu, R.id.cbXihuan};
        String[] states = {"zuopinState", "kechengState", "giftState", "likeState"};
        for (int i = 0; i < boxes.length; i++) {
            CheckBox box = yinsi.findViewById(boxes[i]);
            // Every switch starts checked for a new member.
            assertTrue(box.isChecked());
            box.performClick();
            TestServer.settle();
            // Unchecking writes 2 to the matching server column.
            assertEquals("2", member(uid).s(states[i]));
        }
        // Checking the gift box again writes 1.
        yinsi.findViewById(R.id.cbliwu).performClick();
        TestServer.settle();
        assertEquals("1", member(uid).s("giftState"));
        main.findViewById(R.id.llYinsi).performClick();
        Activity again = next(main);
        // The reopened screen sets its boxes from the server: the first box stays unchecked and
        // the gift box is checked again.
        assertFalse(((CheckBox) again.findViewById(R.id.cbGuanzhu)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cbliwu)).isChecked());
    }
}
