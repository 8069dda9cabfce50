/*
 * Checks that logging out and cancelling the account from the Mine tab of MainActivity change what
 * TestServer and the stored preferences hold. Each test uses its own phone number with mineTab,
 * then clicks the action twice. The first time it dismisses the dialog, to prove nothing changes.
 * The second time it confirms, then checks the "uid" preference, the server's member map and the
 * activity opened next. The dialog, next, click and type helpers are shared with LoginJobsTest.
 */
package com.dalbenix.arttraining.ui.fragment;

import android.app.Activity;

import com.dalbenix.arttraining.AppTest;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.TestServer;
import com.dalbenix.arttraining.dialog.HintDialog;
import com.dalbenix.arttraining.dialog.LoginOutDialog;
import com.dalbenix.arttraining.ui.MainActivity;
import com.dalbenix.arttraining.ui.login.SelectLoginActivity;
import com.dorrivik.baselibrary.act.TitleFragAct;
import com.dorrivik.baselibrary.utils.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.dalbenix.arttraining.ui.login.LoginJobsTest.click;
import static com.dalbenix.arttraining.ui.login.LoginJobsTest.dialog;
import static com.dalbenix.arttraining.ui.login.LoginJobsTest.next;
import static com.dalbenix.arttraining.ui.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log out and cancel the account from the Mine tab. */
public class AccountJobsTest extends AppTest {

    /**
     * Logs the phone in on the server before the activity is built, so MainActivity starts as a
     * member. It then switches to the Mine tab and polls until the log-out row can be found, so
     * callers may click it at once.
     */
    private static MainActivity mineTab(String phone) {
        TestServer.loggedIn(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_mine).performClick();
        TestServer.waitFor(() -> main.findViewById(R.id.tv_mine_loginout) != null);
        return main;
    }

    /** J7: LoginOutDialog; the uid is cleared and the login hub opens. */
    @Test
    public void logOut() {
        MainActivity main = mineTab("13800000007");
        main.findViewById(R.id.tv_mine_loginout).performClick();
        dialog(LoginOutDialog.class).findViewById(R.id.tv_loginout_cancel).performClick();
        // Dismissing the dialog must leave the main screen running and the member logged in.
        assertFalse(main.isFinishing());
        main.findViewById(R.id.tv_mine_loginout).performClick();
        dialog(LoginOutDialog.class).findViewById(R.id.tv_loginout_confirm).performClick();
        // After logging out, the "uid" key is gone entirely; cancelling the account instead leaves
        // it as an empty string.
        assertNull(SharePrefUtil.getString(main, "uid", null));
        assertTrue(main.isFinishing());
        next(SelectLoginActivity.class);
    }

    /** J8: HintDialog; /my/logout deletes the member, whose login is then refused. */
    @Test
    public void cancelAccount() {
        MainActivity main = mineTab("13800000008");
        // The uid is read from the activity before cancelling, because afterwards the preference
        // no longer holds it.
        String uid = main.userId;
        main.findViewById(R.id.tv_mine_cancellation).performClick();
        dialog(HintDialog.class).findViewById(R.id.tv_hint_left).performClick();
        // The left button backs out, so the member must still be in the server's store.
        assertTrue(TestServer.store().members.containsKey(uid));
        main.findViewById(R.id.tv_mine_cancellation).performClick();
        dialog(HintDialog.class).findViewById(R.id.tv_hint_right).performClick();
        Activity login = next(TitleFragAct.class);
        assertEquals("", SharePrefUtil.getString(main, "uid", null));
        assertFalse(TestServer.store().members.containsKey(uid));
        // Logging in again with the cancelled phone and its old password must be refused with the
        // given message, showing the member was deleted and not only logged out.
        click(login, R.id.iv_select_agreement, null);
        type(login, R.id.edit_input_phone, "13800000008");
        type(login, R.id.edit_input_psw, "123456");
        click(login, R.id.tv_select_login, "该手机号未注册");
    }
}
