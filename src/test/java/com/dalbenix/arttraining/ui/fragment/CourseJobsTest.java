/*
 * Drives the course screens end to end under Robolectric, against TestServer, whose Store the
 * tests read and edit directly. Helpers log a new member in, optionally buy courses through the
 * order and pay endpoints, build MainActivity on a tab, and build whatever activity the app
 * started last. They also lay views out on a 1080 by 20000 canvas so every RecyclerView row gets
 * bound, and read row texts. TestServer.settle follows each action that sends a request, so
 * assertions see the reply. Tests that add courses to the Store remove them in finally, so other
 * tests see only the six base courses.
 */
package com.dalbenix.arttraining.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JzvdStd;

import com.dalbenix.arttraining.AppTest;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.TestServer;
import com.dalbenix.arttraining.dialog.HintDialog;
import com.dalbenix.arttraining.ui.MainActivity;
import com.dalbenix.arttraining.ui.activity.PreviewVideoActivity;
import com.dalbenix.arttraining.ui.activity.VideoDetailActivity;
import com.dalbenix.arttraining.ui.fragment.curriculum.PayOrderFragment;
import com.dalbenix.arttraining.ui.fragment.home.VideoDetailCommentFra;
import com.dalbenix.arttraining.ui.fragment.video.VideoCommentFra;
import com.dalbenix.arttraining.ui.fragment.video.VideoPurchasedFra;
import com.dalbenix.arttraining.wxapi.WXPayEntryActivity;
import com.dorrivik.baselibrary.act.TitleFragAct;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseJobsTest extends AppTest {

    /** MainActivity of a new member who bought these courses, on the tab with this id. */
    private static MainActivity main(String phone, int tab, String... bought) {
        // Purchases are made on the server before the activity is built, so its first load already
        // lists them.
        String uid = TestServer.loggedIn(phone);
        for (String kechengId : bought) {
            buy(uid, kechengId);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settling after setup and again after the tab click lets both the start-up requests and
        // the tab's own requests finish before the caller looks at the screen.
        TestServer.settle();
        main.findViewById(tab).performClick();
        TestServer.settle();
        return main;
    }

    /** The activity the app started last, built and shown as Android would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next() {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the started activities in order. A test must call next once for each activity it wants,
        // and in that order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // The cast is unchecked: if the caller's declared type does not match the started
            // class, the ClassCastException comes at the caller's assignment.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Building with the app's own intent hands its extras, such as a course id, to the new
            // activity.
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            TestServer.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * TitleFragAct shows the fragment whose class name is in this extra. Reading it identifies a
     * screen from its intent without building it.
     */
    private static String fragmentOf(Intent intent) {
        return intent.getStringExtra(TitleFragAct.EXTRA_FRAGMENT);
    }

    /** Lays a view out on a tall screen, so that lists and pagers make all their children. */
    private static <V extends View> V layout(V view) {
        // At 20000 px high, even an 11-row list fits entirely, so the RecyclerView binds a holder
        // for every position rather than only the visible ones.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
        return view;
    }

    /** The rows of a list, laid out. */
    private static List<View> rows(View root, int id) {
        // Depends on layout: findViewHolderForAdapterPosition returns a holder only for bound
        // rows. That is why the tall layout is needed for every adapter position to have one.
        RecyclerView rv = layout(root.findViewById(id));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View root, int listId, int textId) {
        List<String> out = new ArrayList<>();
        for (View row : rows(root, listId)) {
            out.add(text(row, textId));
        }
        return out;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The view of the first fragment of this class in the activity, nested ones too. */
    private static View fragmentView(FragmentActivity a, Class<? extends Fragment> cls) {
        // Breadth-first over the fragment tree, so a top-level match wins over a nested one. If
        // several fragments match, the first one the managers list is returned. The search fails
        // the test if none matches.
        List<Fragment> todo = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.remove(0);
            if (cls.isInstance(f)) {
                return f.getView();
            }
            // Children are queued behind the remaining fragments of the current level, which keeps
            // the search breadth-first.
            todo.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The course detail of course row `index` on the course tab. */
    private static VideoDetailActivity openCourse(String phone, int index) {
        // The index counts rows on the course tab. With the six base courses, 0 is course "1", 1
        // is course "2", and so on, as the tests pair them.
        MainActivity main = main(phone, R.id.main_class);
        rows(root(main), R.id.rv_class_curriculum).get(index).performClick();
        return next();
    }

    private static JsonObject detail(String uid, String kechengId) {
        return TestServer.post("/kecheng/kechengDetails", "uid", uid, "kechengId", kechengId);
    }

    /** A paid order of this course, bought with the balance through the stand-in's endpoints. */
    private static String buy(String uid, String kechengId) {
        // The balance is reset to 100 before every purchase, so each buy has enough whatever came
        // before. For example, paying the 48 of course "3" leaves 52.
        TestServer.store().members.get(uid).put("balance", "100");
        String orderId = TestServer.post("/kecheng/buyKechengCreateOrder", "uid", uid, "kechengId", kechengId)
                .get("orderId").getAsString();
        // payType "1" pays from the balance just set; a code other than "0" fails the test here
        // rather than later.
        assertEquals("0", TestServer.post("/kecheng/buyKechengOrderPay", "uid", uid, "orderId", orderId, "payType", "1")
                .get("code").getAsString());
        return orderId;
    }

    /** 11 more courses in the stand-in: copies of course 1 titled 速写, in this category and age group. */
    private static List<Store.Row> copies(String typeId, String ageId) {
        List<Store.Row> added = new ArrayList<>();
        // Eleven copies is one more than a page of 10, so a list of exactly these copies needs a
        // second page.
        for (int i = 0; i < 11; i++) {
            Store.Row course = new Store.Row();
            // All fields of course 0 are copied first, including its chapters, so each copy opens
            // and plays like it. Only id, title, category and age are then overwritten.
            course.putAll(TestServer.store().courses.get(0));
            // The ids run from "900" to "9010", because i = 10 gives "90" + "10".
            course.put("id", "90" + i);
            course.put("title", "速写" + i);
            course.put("kechengTypeId", typeId);
            course.put("kechengAgeId", ageId);
            added.add(course);
        }
        TestServer.store().courses.addAll(added);
        return added;
    }

    /** With 11 courses copied in, the query the user starts pages them (see pagesAfterFailure); they go after. */
    private static void pagesAgain(String typeId, String ageId, Activity screen, int refreshId, int listId, Runnable query) {
        // Courses are added before the query runs, so its first page already sees them. The
        // finally block removes them even when an assertion fails, keeping other tests on the base
        // list.
        List<Store.Row> added = copies(typeId, ageId);
        try {
            query.run();
            TestServer.settle();
            pagesAfterFailure(root(screen), refreshId, listId, "/kecheng/kechengPage");
        } finally {
            TestServer.store().courses.removeAll(added);
        }
    }

    /**
     * A list of 11 rows shows 10; a next page that fails and then the next page show the 11th; a
     * refresh shows 10 again and the next page the 11th.
     */
    private static void pagesAfterFailure(View root, int refreshId, int listId, String endpoint) {
        // The list is expected to hold 11 rows, shown 10 at a time. Then failNext makes the next
        // call to the endpoint fail, so the first pull-up gets nothing. The second pull-up must
        // ask for the same page again and bring the 11th row. A downward pull then starts over at
        // 10 rows, and one more pull-up gives 11 again.
        View refreshLayout = root.findViewById(refreshId);
        assertEquals(10, rows(root, listId).size());
        TestServer.failNext(endpoint);
        pullUp(refreshLayout, listId);
        // If the failed request had moved the page counter on, this retry would skip the second
        // page, and the count would stay at 10.
        pullUp(refreshLayout, listId);
        assertEquals(11, rows(root, listId).size());
        // Dragging from 300 down to 900 is the pull-to-refresh gesture, which must reload from the
        // first page.
        pull(refreshLayout, listId, 300, 900);
        assertEquals(10, rows(root, listId).size());
        pullUp(refreshLayout, listId);
        assertEquals(11, rows(root, listId).size());
    }

    /** Pulls a list up past its end, as the user does for the next page, and waits for it. */
    private static void pullUp(View refreshLayout, int listId) {
        // Going from 900 up to 300 moves the finger upward, past the end of the list.
        pull(refreshLayout, listId, 900, 300);
    }

    /** Drags a list from one height to another (down from its top refreshes it) and waits for the reply. */
    private static void pull(View refreshLayout, int listId, int from, int to) {
        // The list is laid out before each drag, so the rows loaded so far are in place when
        // TestServer.drag moves it.
        layout(refreshLayout.findViewById(listId));
        TestServer.drag(refreshLayout, from, to);
    }

    /** J27: the course tab shows the banner, the categories and the courses; a banner opens its course. */
    @Test
    public void courseHome() {
        // Five categories and six courses are expected, in the order the server returns them.
        MainActivity main = main("13810000027", R.id.main_class);
        assertEquals(Arrays.asList("摄影", "绘画", "雕塑", "书法", "芭蕾"),
                texts(root(main), R.id.rv_class_sort, R.id.tv_item_class_option));
        assertEquals(Arrays.asList("手机摄影入门", "儿童水彩画", "素描静物", "黏土雕塑", "楷书基础", "芭蕾基本功"),
                texts(root(main), R.id.rv_class_curriculum, R.id.tv_curriculum_title));
        // The banner holds a ViewPager as its first child. Laying it out makes its pages, and
        // clicking page 0 must open that banner's course detail.
        ViewPager banner = layout((ViewPager) ((ViewGroup) main.findViewById(R.id.banner_class)).getChildAt(0));
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals("手机摄影入门", text(root(next()), R.id.navi_title));
    }

    /** J28: a keyword narrows the course list; an empty one lists every course; a new search pages again. */
    @Test
    public void searchCourses() {
        MainActivity main = main("13810000028", R.id.main_class);
        main.findViewById(R.id.ll_class_search).performClick();
        Activity search = next();
        ((EditText) search.findViewById(R.id.et_class_search)).setText("水彩");
        search.findViewById(R.id.tv_search).performClick();
        TestServer.settle();
        assertEquals(Collections.singletonList("儿童水彩画"), texts(root(search), R.id.rv_search_list, R.id.tv_curriculum_title));
        ((EditText) search.findViewById(R.id.et_class_search)).setText("");
        search.findViewById(R.id.tv_search).performClick();
        TestServer.settle();
        assertEquals(6, rows(root(search), R.id.rv_search_list).size());
        // Category "1" and age "4" are given to the copies, while the keyword in the query matches
        // only the copies' titles. That gives exactly the 11 rows the paging check expects.
        pagesAgain("1", "4", search, R.id.refreshLayout, R.id.rv_search_list, () -> {
            ((EditText) search.findViewById(R.id.et_class_search)).setText("速写");
            search.findViewById(R.id.tv_search).performClick();
        });
    }

    /** J29: a category lists its courses, the age filter narrows them further (and pages), a row opens the course. */
    @Test
    public void filterCourses() {
        MainActivity main = main("13810000029", R.id.main_class);
        // Row 1 of the categories is expected to hold two courses.
        rows(root(main), R.id.rv_class_sort).get(1).performClick();
        Activity screen = next();
        assertEquals(Arrays.asList("儿童水彩画", "素描静物"), texts(root(screen), R.id.rv_video_screen, R.id.tv_curriculum_title));
        screen.findViewById(R.id.tv_tab_name).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("3-6岁", "7-12岁", "13-18岁", "成人"), texts(popup, R.id.rv_screen_age, R.id.tv_item));
        // Age row 2 narrows the category to a single course, and confirming the popup reloads the
        // list.
        rows(popup, R.id.rv_screen_age).get(2).findViewById(R.id.tv_item).performClick();
        popup.findViewById(R.id.tv_screen_commit).performClick();
        TestServer.settle();
        assertEquals(Collections.singletonList("素描静物"), texts(root(screen), R.id.rv_video_screen, R.id.tv_curriculum_title));
        rows(root(screen), R.id.rv_video_screen).get(0).performClick();
        assertEquals("素描静物", text(root(next()), R.id.navi_title));
        // The copies take category "2" and age "4", which the query selects through age row 3 in
        // the popup.
        pagesAgain("2", "4", screen, R.id.refresh_layout, R.id.rv_video_screen, () -> {
            screen.findViewById(R.id.tv_tab_name).performClick();
            View ages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            rows(ages, R.id.rv_screen_age).get(3).findViewById(R.id.tv_item).performClick();
            ages.findViewById(R.id.tv_screen_commit).performClick();
        });
    }

    /** J30: a paid course not bought plays chapters up to the free preview, then offers to buy. */
    @Test
    public void lockedCourseStopsAtPreview() {
        VideoDetailActivity detail = openCourse("13810000030", 0);
        assertEquals("手机摄影入门", text(root(detail), R.id.navi_title));
        assertEquals("立即购买", text(root(detail), R.id.tv_video_detail_download));
        assertEquals("总共2节", text(root(detail), R.id.tv_catalogue));
        // Row 1 of the catalogue selects the second chapter, whose title then heads the player.
        rows(root(detail), R.id.rv_video_catalogue).get(1).performClick();
        assertEquals("第二节 光线", text(root(detail), R.id.tv_video_detail_title));
        JzvdStd player = detail.findViewById(R.id.videoPlayer);
        Dialog before = ShadowDialog.getLatestDialog();
        // At progress 10 no dialog appears yet, so the latest dialog is still the one from before.
        player.progressBar.setProgress(10);
        assertSame(before, ShadowDialog.getLatestDialog());
        player.progressBar.setProgress(20);
        player.progressBar.setProgress(30);
        // Progress 20 and 30 must show the purchase hint exactly once; reaching 30 must not open a
        // second one.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof HintDialog).count());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("试看结束，是否购买查看完整版？", ((TextView) hint.findViewById(R.id.tv_hint_content)).getText().toString());
        // The right button of the hint starts the pay screen, which is a TitleFragAct hosting
        // PayOrderFragment.
        hint.findViewById(R.id.tv_hint_right).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayOrderFragment.class.getName(), fragmentOf(pay));

        // The course is bought directly on the server; returning the result with request code 1020
        // then has the detail screen reload.
        buy(SharePrefUtil.getString(detail, "uid", null), "1");
        shadowOf(detail).receiveResult(pay, 1020, pay);
        TestServer.settle();
        // Once the course is bought, the button offers caching instead of buying.
        assertEquals("缓存", text(root(detail), R.id.tv_video_detail_download));
        // Playing past the old preview point must bring no further hint.
        player.progressBar.setProgress(40);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof HintDialog).count());
    }

    /** J30/J31: before the course detail has loaded, the buy and follow buttons do nothing. */
    @Test
    public void courseNotLoaded() {
        MainActivity main = main("13810000176", R.id.main_class);
        rows(root(main), R.id.rv_class_curriculum).get(0).performClick();
        // failNext is set after the click and before next builds the detail, so the request made
        // while the detail starts is the one that fails.
        TestServer.failNext("/kecheng/kechengDetails");
        VideoDetailActivity detail = next();
        detail.findViewById(R.id.tv_video_detail_download).performClick();
        detail.findViewById(R.id.tv_video_detail_like).performClick();
        // Neither the buy button nor the heart may start an activity while the detail is missing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** J31: the heart follows the course and unfollows it again. */
    @Test
    public void followCourse() {
        // Row 1 is course "2", so the server's detail for "2" shows whether the heart took effect.
        VideoDetailActivity detail = openCourse("13810000031", 1);
        String uid = SharePrefUtil.getString(detail, "uid", null);
        ImageView like = detail.findViewById(R.id.tv_video_detail_like);
        like.performClick();
        TestServer.settle();
        // ifGuanzhu is this member's follow flag and guanzhu the course's follower count, which
        // goes from 0 to 1 for this new member.
        assertEquals("1", detail(uid, "2").get("ifGuanzhu").getAsString());
        assertEquals("1", detail(uid, "2").get("guanzhu").getAsString());
        // The heart's drawable resource is compared, so the icon must follow the server state both
        // ways.
        assertEquals(R.mipmap.icon_video_collection_have, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        TestServer.settle();
        assertEquals("0", detail(uid, "2").get("ifGuanzhu").getAsString());
        assertEquals(R.mipmap.icon_video_detail_like, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    /** J32: a comment typed on the comment tab is sent and listed first, the list pages (a failed page again); an empty one is refused. */
    @Test
    public void commentCourse() {
        // Ten comments from another member, plus the one sent below, make 11 for course "4", one
        // more than a page.
        String fan = TestServer.register("13810000132");
        for (int i = 0; i < 10; i++) {
            TestServer.post("/kecheng/kechengPinglunTwo", "uid", fan, "kechengId", "4", "content", "评论" + i);
        }
        // Row 3 is course "4". Tab 1 is the comment tab, which must show the comment box.
        VideoDetailActivity detail = openCourse("13810000032", 3);
        ((TabLayout) detail.findViewById(R.id.video_detail_tablayout)).getTabAt(1).select();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llPinglun).getVisibility());
        EditText box = detail.findViewById(R.id.etPinglun);
        // Sending with an empty box must only show a toast and send nothing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请写下你的评论", ShadowToast.getTextOfLatestToast());
        box.setText("小猫捏得真像");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestServer.settle();
        // After a successful send, the box is cleared and the new comment heads the list.
        assertEquals("", box.getText().toString());
        View tab = fragmentView(detail, VideoDetailCommentFra.class);
        assertEquals("小猫捏得真像", texts(tab, R.id.rv_video_history, R.id.tv_video_comment_user_commed).get(0));
        // The comment list pages through the same failed-then-retried pattern as
        // pagesAfterFailure, without the refresh step.
        TestServer.failNext("/kecheng/kechengPinglunPage");
        pullUp(tab.findViewById(R.id.refresh_layout), R.id.rv_video_history);
        pullUp(tab.findViewById(R.id.refresh_layout), R.id.rv_video_history);
        assertEquals(11, rows(tab, R.id.rv_video_history).size());
    }

    /**
     * J33 and its rules: the pay screen makes an order at the course's price; WeChat and Alipay go
     * through their SDKs, which answer unpaid, so the course stays locked; a short balance is
     * refused; a paid order unlocks the course.
     */
    @Test
    public void buyCourse() {
        // Row 2 is course "3", priced at 48.
        VideoDetailActivity detail = openCourse("13810000033", 2);
        String uid = SharePrefUtil.getString(detail, "uid", null);
        detail.findViewById(R.id.tv_video_detail_download).performClick();
        Activity pay = next();
        assertEquals("¥48", text(root(pay), R.id.tv_order_detail_price));
        // The balance option is hidden on this pay screen, so the screen pays only through WeChat
        // or Alipay.
        assertEquals(View.GONE, pay.findViewById(R.id.ll_select_blance).getVisibility());
        // Committing before a pay method is chosen must only show a toast.
        pay.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.ll_select_wechat).performClick();
        pay.findViewById(R.id.tv_commit).performClick();
        TestServer.settle();
        // The WeChat result activity reports the payment as failed and finishes itself.
        WXPayEntryActivity wechat = next();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(wechat.isFinishing());
        pay.findViewById(R.id.ll_select_alipay).performClick();
        pay.findViewById(R.id.tv_commit).performClick();
        // The Alipay failure toast comes later than the click, so it is polled for rather than
        // checked at once.
        TestServer.waitFor(() -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        // The pay screen stays open after a failed Alipay payment, so another method can be tried.
        assertFalse(pay.isFinishing());
        // Neither failed payment may unlock the course or create a paid order.
        assertEquals("0", detail(uid, "3").get("ifBuy").getAsString());
        assertEquals(0, TestServer.post("/kecheng/buyKechengPage", "uid", uid).getAsJsonArray("dataList").size());

        JsonObject order = TestServer.post("/kecheng/buyKechengCreateOrder", "uid", uid, "kechengId", "3");
        assertEquals("48", order.get("money").getAsString());
        // With a balance of 40 below the price of 48, payment must be refused and the balance left
        // at 40.
        TestServer.store().members.get(uid).put("balance", "40");
        JsonObject shortPay = TestServer.post("/kecheng/buyKechengOrderPay", "uid", uid,
                "orderId", order.get("orderId").getAsString(), "payType", "1");
        assertEquals("余额不足", shortPay.get("msg").getAsString());
        assertEquals("40", TestServer.store().members.get(uid).get("balance"));
        buy(uid, "3");
        assertEquals("52", TestServer.store().members.get(uid).get("balance"));
        // A new detail activity from the same intent reloads from the server and must show the
        // course unlocked.
        VideoDetailActivity again = Robolectric.buildActivity(VideoDetailActivity.class, detail.getIntent()).setup().get();
        TestServer.settle();
        assertEquals("缓存", text(root(again), R.id.tv_video_detail_download));
    }

    /** J34 and J35: a chapter is cached into the download folder (once permitted), listed there and played. */
    @Test
    public void downloadAndWatchChapter() throws Exception {
        // The permissions are the three the download button asks for with request code 1005,
        // answered below by hand.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        VideoDetailActivity detail = openCourse("13810000034", 1);
        // Course "2" already offers caching for this member without a purchase.
        assertEquals("缓存", text(root(detail), R.id.tv_video_detail_download));
        detail.findViewById(R.id.navi_right_img).performClick();
        // Opening the download list before any download shows the empty-list toast.
        next();
        assertEquals("暂无下载视频", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_video_detail_download).performClick();
        // A result of -1 for each permission is a denial, which must only show a toast and start
        // no download.
        detail.onRequestPermissionsResult(1005, perms, new int[] {-1, -1, -1});
        assertEquals("请同意相关权限，否则功能无法使用", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_video_detail_download).performClick();
        // The permissions are granted on the shadow as well, so later checks see them as held, not
        // just reported in this result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        detail.onRequestPermissionsResult(1005, perms, new int[] {0, 0, 0});
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
        // The file name joins the course title and the chapter title with a hyphen, inside the
        // download folder of the external cache.
        File file = new File(detail.getExternalCacheDir(), "download/儿童水彩画-第一节 春天.mp4");
        int size = TestServer.store().files.get("chapter.mp4").length;
        // The download is done when the file has the full length of the server's chapter.mp4 and
        // the success toast has appeared.
        TestServer.waitFor(() -> file.length() == size && "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // A duration of 100000 ms is 100 s, which the list shows as 1 minute 40 seconds.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "100000");
        // An empty second file sits beside the download, and the first row must still be the
        // downloaded chapter.
        assertTrue(new File(file.getParentFile(), "partial.mp4").createNewFile());
        detail.findViewById(R.id.navi_right_img).performClick();
        Activity downloads = next();
        View row = rows(root(downloads), R.id.rv_downLoad_video).get(0);
        assertEquals(file.getName(), text(row, R.id.tv_item_download_name));
        assertEquals("1分40秒", text(row, R.id.tv_item_download_time));
        row.performClick();
        Intent play = shadowOf(downloads).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), play.getComponent().getClassName());
        // The row starts PreviewVideoActivity with the file's path in the "path" extra; building
        // it checks that it starts with that intent.
        assertEquals(file.getPath(), play.getStringExtra("path"));
        Robolectric.buildActivity(PreviewVideoActivity.class, play).setup();
    }

    /** J34: a save that cannot write, or a download the server refuses, says so and closes its dialog. */
    @Test
    @SuppressWarnings("unchecked")
    public void failedDownload() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoDetailActivity detail = openCourse("13810000134", 1);
        // A plain file named "download" takes the folder's place, so the save cannot write into it
        // and must report failure.
        File folder = new File(detail.getExternalCacheDir(), "download");
        assertTrue(folder.createNewFile());
        detail.findViewById(R.id.tv_video_detail_download).performClick();
        TestServer.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(folder.delete());

        Map<String, Object> chapter = ((List<Map<String, Object>>) TestServer.store().courses.get(1).get("chapters")).get(0);
        // The first chapter of course "2" is pointed at a file the server does not have, before a
        // new detail activity loads it.
        Object video = chapter.put("video", TestServer.get().base() + "/files/none.mp4");
        VideoDetailActivity again = Robolectric.buildActivity(VideoDetailActivity.class, detail.getIntent()).setup().get();
        TestServer.settle();
        // The original URL is put back right after the detail has loaded, so only this activity
        // sees the bad link and other tests see the real one.
        chapter.put("video", video);
        // Clearing toasts keeps the earlier failure toast from passing the next wait.
        ShadowToast.reset();
        again.findViewById(R.id.tv_video_detail_download).performClick();
        TestServer.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        // Even on failure, the progress dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J36: opening courses from the list records them once each, newest last read first, on the history tab. */
    @Test
    public void watchHistory() {
        MainActivity main = main("13810000036", R.id.main_class);
        // Rows 4, 0 and 4 are opened in that order. The history must list each course once, with
        // the last opened first: row 4, then row 0.
        for (int i : new int[] {4, 0, 4}) {
            rows(root(main), R.id.rv_class_curriculum).get(i).performClick();
        }
        main.findViewById(R.id.main_video).performClick();
        TestServer.settle();
        assertEquals(Arrays.asList("楷书基础", "手机摄影入门"),
                texts(root(main), R.id.rv_video_history, R.id.tv_curriculum_title));
        rows(root(main), R.id.rv_video_history).get(1).performClick();
        assertEquals("手机摄影入门", text(root(next()), R.id.navi_title));
    }

    /** J37 to J39: my paid course is listed, reviewed once, and the review is in my comments. */
    @Test
    public void purchasedCourseReview() {
        // Course "6" is bought before the main screen is built, so the purchased list shows it.
        MainActivity main = main("13810000037", R.id.main_video, "6");
        String uid = SharePrefUtil.getString(main, "uid", null);
        // Laying the ViewPager out creates its pages, so VideoPurchasedFra has a view to search.
        layout(main.findViewById(R.id.video_viewpager));
        TestServer.settle();
        View bought = fragmentView(main, VideoPurchasedFra.class);
        View row = rows(bought, R.id.rv_video_history).get(0);
        assertEquals("芭蕾基本功", text(row, R.id.tv_curriculum_title));
        assertEquals("去评价", text(row, R.id.tv_curriculum_commt));
        row.findViewById(R.id.tv_curriculum_commt).performClick();
        Activity review = next();
        // Committing an empty review must only show a toast and keep the screen open.
        review.findViewById(R.id.tvCommit).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.et_class_commend)).setText("老师很耐心");
        review.findViewById(R.id.tvCommit).performClick();
        TestServer.settle();
        assertTrue(review.isFinishing());
        // After the review, the same row shows the reviewed state.
        assertEquals("已评价", text(rows(bought, R.id.rv_video_history).get(0), R.id.tv_curriculum_commt));
        String orderId = TestServer.post("/kecheng/buyKechengPage", "uid", uid)
                .getAsJsonArray("dataList").get(0).getAsJsonObject().get("id").getAsString();
        // The server refuses a second review of the same order with this message.
        assertEquals("该订单已评价", TestServer.post("/kecheng/kechengPinglun", "uid", uid, "orderId", orderId,
                "content", "再评一次").get("msg").getAsString());
        // A course bought later comes first; the reviewed row below it keeps no review action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        buy(uid, "1");
        // After buying course "1", a refresh puts it first, so the reviewed course "6" moves to
        // row 1.
        pull(bought.findViewById(R.id.refresh_layout), R.id.rv_video_history, 300, 900);
        rows(bought, R.id.rv_video_history).get(1).findViewById(R.id.tv_curriculum_commt).performClick();
        // The review action on an already reviewed row must start nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Page 2 of the ViewPager is the comment list, VideoCommentFra.
        layout((ViewPager) main.findViewById(R.id.video_viewpager)).setCurrentItem(2);
        TestServer.settle();
        View mine = rows(fragmentView(main, VideoCommentFra.class), R.id.rv_video_history).get(0);
        assertEquals("老师很耐心", text(mine, R.id.tv_video_comment_user_commed));
        assertEquals("芭蕾基本功", text(mine, R.id.tv_curriculum_title));
        mine.performClick();
        // Clicking my comment opens the detail of course "6", passed in the "id" extra.
        assertEquals("6", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("id"));
    }

    /** J37, J39, J40: my bought courses, my comments and my orders page again after a failed page and after a refresh. */
    @Test
    public void myListsPageAgain() {
        List<Store.Row> added = copies("1", "4");
        try {
            // All 11 copies are bought before the main screen is built, so the purchased list and
            // the order list each hold 11 rows.
            MainActivity main = main("13810000141", R.id.main_video, added.stream().map(c -> c.s("id")).toArray(String[]::new));
            String uid = SharePrefUtil.getString(main, "uid", null);
            // Eleven comments by this member fill the member's comment list past one page.
            for (int i = 0; i < 11; i++) {
                TestServer.post("/kecheng/kechengPinglunTwo", "uid", uid, "kechengId", "4", "content", "评论" + i);
            }
            layout(main.findViewById(R.id.video_viewpager));
            TestServer.settle();
            // Each list is checked with its own endpoint, so failNext breaks that list's next page
            // and no other.
            pagesAfterFailure(fragmentView(main, VideoPurchasedFra.class), R.id.refresh_layout, R.id.rv_video_history, "/kecheng/buyKechengPage");
            layout((ViewPager) main.findViewById(R.id.video_viewpager)).setCurrentItem(2);
            TestServer.settle();
            pagesAfterFailure(fragmentView(main, VideoCommentFra.class), R.id.refresh_layout, R.id.rv_video_history, "/kecheng/myPinglunKechengPage");
            main.findViewById(R.id.main_mine).performClick();
            TestServer.settle();
            main.findViewById(R.id.btn_mine_option_order).performClick();
            // The order list uses the same purchase endpoint as the purchased tab.
            pagesAfterFailure(root(next()), R.id.refresh_layout, R.id.rv_my_order, "/kecheng/buyKechengPage");
        } finally {
            TestServer.store().courses.removeAll(added);
        }
    }

    /** J40: my orders list the paid order; its detail shows number, pay way and amount, and opens the course. */
    @Test
    public void ordersAndDetail() {
        // Course "4" is bought before the main screen opens on the Mine tab, so the order list
        // holds its order.
        MainActivity main = main("13810000040", R.id.main_mine, "4");
        main.findViewById(R.id.btn_mine_option_order).performClick();
        Activity orders = next();
        View row = rows(root(orders), R.id.rv_my_order).get(0);
        assertEquals("黏土雕塑", text(row, R.id.tv_mine_order_title));
        row.findViewById(R.id.tv_mine_order_detail).performClick();
        Activity detail = next();
        // The order number is only checked for its KC prefix.
        assertTrue(text(root(detail), R.id.order_detail_num).startsWith("KC"));
        assertEquals("钱包余额支付", text(root(detail), R.id.order_detail_payway));
        // The price shown is the 25 paid for course "4".
        assertEquals("¥25", text(root(detail), R.id.order_detail_price));
        detail.findViewById(R.id.iv_mine_order).performClick();
        assertEquals("黏土雕塑", text(root(next()), R.id.navi_title));
    }
}
