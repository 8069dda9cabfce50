/*
 * Tests two base-library services against TestServer: OkHttpHelper.post_json with a SpotsCallBack,
 * and ActivitySwitcher.startFragment hosting a fragment in TitleFragAct. For the HTTP test, the
 * callback writes into a shared array: slot 0 holds the parsed bean, and slots 1 and 2 hold the
 * error response and exception. The test polls these slots because the replies arrive
 * asynchronously. For the fragment test, the started intent is read back from the shadow and built
 * into the host activity, whose title and fragment are then checked.
 */
package com.dorrivik.baselibrary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dalbenix.arttraining.AppTest;
import com.dalbenix.arttraining.TestServer;
import com.dalbenix.arttraining.entry.LoginBean;
import com.dalbenix.arttraining.ui.login.SelectLoginActivity;
import com.dalbenix.arttraining.ui.login.WebFragment;
import com.dorrivik.baselibrary.act.TitleFragAct;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BaseLibraryTest extends AppTest {

    /** A "0" reply is parsed into the bean; another code is toasted and handed to onError. */
    @Test
    public void postJsonSuccessAndError() {
        String uid = TestServer.register("13800000101");
        Activity act = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
        Object[] got = new Object[3];
        Map<String, Object> params = new HashMap<>();
        params.put("phone", "13800000101");
        params.put("password", "123456");
        OkHttpHelper.getInstance().post_json(act, Url.URL_PHONELOGIN, params, callback(act, got));
        // The reply arrives on a callback, so the slot is polled rather than read at once.
        TestServer.waitFor(() -> got[0] != null);
        assertEquals(uid, ((LoginBean) got[0]).getUid());

        // Clearing the success slot lets the null check below prove that onSuccess was not called
        // for the wrong password.
        got[0] = null;
        params.put("password", "wrong");
        OkHttpHelper.getInstance().post_json(act, Url.URL_PHONELOGIN, params, callback(act, got));
        // Waiting on the exception slot, since onError writes the response first and the exception
        // last.
        TestServer.waitFor(() -> got[2] != null);
        assertNull(got[0]);
        assertNotNull(got[1]);
        // The toast the test expects shows the same text as the exception's message.
        assertEquals(((Exception) got[2]).getMessage(), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each call gets a new callback, but they all write into the same array passed in.
     */
    private static SpotsCallBack<LoginBean> callback(Activity act, Object[] got) {
        return new SpotsCallBack<LoginBean>(act) {
            @Override
            public void onSuccess(Response response, LoginBean result) {
                got[0] = result;
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                got[1] = response;
                got[2] = e;
            }
        };
    }

    /** startFragment hosts the fragment under its title with its arguments, or an empty Bundle. */
    @Test
    public void startFragmentHostsTitleFragment() {
        Activity from = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("url", Url.USERAGREEMENT);
        args.putString("title", "用户协议");
        ActivitySwitcher.startFragment(from, WebFragment.class, args);
        // The intent built by startFragment is read from the shadow and used to build the host, as
        // the app would start it.
        TitleFragAct host = Robolectric.buildActivity(TitleFragAct.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("用户协议", ((TextView) host.findViewById(R.id.lib_title_text)).getText().toString());
        WebFragment web = (WebFragment) host.getSupportFragmentManager().findFragmentById(R.id.lib_frag_container);
        assertEquals(Url.USERAGREEMENT, web.getArguments().getString("url"));

        // The overload without a Bundle must still hand the fragment non-null arguments.
        ActivitySwitcher.startFragment(from, WebFragment.class);
        host = Robolectric.buildActivity(TitleFragAct.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertNotNull(host.getSupportFragmentManager().findFragmentById(R.id.lib_frag_container).getArguments());
    }
}
