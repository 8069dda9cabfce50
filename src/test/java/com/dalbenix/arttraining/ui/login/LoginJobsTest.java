package com.dalbenix.arttraining.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.TestServer;
import com.dalbenix.arttraining.ui.MainActivity;
import com.dorrivik.baselibrary.act.TitleFragAct;
import com.dorrivik.baselibrary.utils.SharePrefUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** J3 and J1: password login from the launcher opens MainActivity with the member's uid saved. */
    @Test
    public void passwordLoginOpensMain() {
        String uid = TestServer.register("13800000003");
        SelectLoginActivity select = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
        select.findViewById(R.id.tv_select_login_account).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(TitleFragAct.class, next).setup().get();
        ((EditText) login.findViewById(R.id.edit_input_phone)).setText("13800000003");
        ((EditText) login.findViewById(R.id.edit_input_psw)).setText("123456");
        login.findViewById(R.id.tv_select_login).performClick();
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.iv_select_agreement).performClick();
        login.findViewById(R.id.tv_select_login).performClick();
        TestServer.waitFor(() -> uid.equals(SharePrefUtil.getString(login, "uid", null)));
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }
}
