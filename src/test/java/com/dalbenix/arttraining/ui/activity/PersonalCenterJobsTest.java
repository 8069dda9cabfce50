/*
 * Drives the personal-centre screens end to end. Each test seeds the in-process server through its
 * JSON API or by editing its store rows, sets the logged-in uid in preferences, opens screens
 * under Robolectric and checks tabs, counts, list rows and started intents. The helpers share one
 * pattern: open or switch a screen, then waitFor or settle so every reply is handled before
 * asserting. Each test registers its members under its own phone numbers.
 */
package com.dalbenix.arttraining.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalbenix.arttraining.AppTest;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.TestServer;
import com.dalbenix.arttraining.ui.fragment.mine.ChongzhiActivity;
import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.act.TitleFragAct;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

import static com.dalbenix.arttraining.ui.fragment.mine.MineJobsTest.member;
import static com.dalbenix.arttraining.ui.fragment.mine.MineJobsTest.mineTab;
import static com.dalbenix.arttraining.ui.fragment.mine.MineJobsTest.next;
import static com.dalbenix.arttraining.ui.fragment.mine.MineJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of a member's personal centre: J47 to J55, and the locks the privacy switches set. */
public class PersonalCenterJobsTest extends AppTest {
    /**
     * Tab titles in the order the owner sees them; another member sees fewer.
     */
    private static final List<String> ALL_TABS = Arrays.asList("作品", "隐私", "视频", "礼物", "喜欢");


    /**
     * Publishes through the server's endpoint and returns the new work's id, taken as the last row
     * of the store's videos list. openPrivate "1" makes a public work and "2" a private one, as
     * the works and privacy tabs show.
     */
    private static String publish(String uid, String openPrivate) {
        TestServer.post("/index/applyVideo", "uid", uid, "title", "作品", "video", "v.mp4", "videoImg", "v.png",
                "openPrivate", openPrivate);
        List<Store.Row> videos = TestServer.store().videos;
        return videos.get(videos.size() - 1).s("id");
    }

    /**
     * uid starts following otherId; the follower is the first argument.
     */
    private static void follow(String uid, String otherId) {
        TestServer.post("/index/guanzhuMember", "uid", uid, "otherId", otherId);
    }

    private static void buyVip(String uid) {
        // The balance is set directly in the store row, then a vipType 1 order is created and
        // paid; the lock test then sees the VIP mark.
        member(uid).put("balance", "30");
        String order = TestServer.post("/my/createBuyVip", "uid", uid, "vipType", "1").get("orderId").getAsString();
        TestServer.post("/my/vipOrderPay", "uid", uid, "orderId", order, "payType", "1");
    }

    /** The centre of "shown" as the logged-in member sees it (any avatar opens it so). */
    private static PersonalCenterActivity center(String shown) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class);
        PersonalCenterActivity c = Robolectric.buildActivity(PersonalCenterActivity.class,
                intent.putExtra("userId", shown)).setup().get();
        // The tabs are built from a reply that arrives on an OkHttp thread, so the activity is
        // only usable once at least one tab exists.
        TestServer.waitFor(() -> !tabs(c).isEmpty());
        return c;
    }

    private static List<String> tabs(Activity c) {
        TabLayout tabs = c.findViewById(R.id.tab_personal);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Titles come from each tab's custom view, not from the tab's own text.
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    private static boolean locked(Activity c, String tab) {
        TabLayout tabs = c.findViewById(R.id.tab_personal);
        // The tab must be present: indexOf gives -1 for a missing title, and getTabAt(-1) finds no
        // tab.
        return tabs.getTabAt(tabs(c).indexOf(tab)).getCustomView().findViewById(R.id.imSuo).getVisibility() == View.VISIBLE;
    }

    /** The list of a tab, its page shown and loaded. */
    private static RecyclerView page(FragmentActivity c, String tab) {
        ViewPager pager = c.findViewById(R.id.vp_personal);
        int i = tabs(c).indexOf(tab);
        // Selecting the page makes the pager create its fragment, and settle then waits out that
        // fragment's first request.
        pager.setCurrentItem(i);
        TestServer.settle();
        // The pager files each page fragment under the tag "android:switcher:<pager
        // id>:<position>", so position i finds the tab's fragment.
        return c.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_personal + ":" + i)
                .getView().findViewById(R.id.rv_personal);
    }

    /** Drags a list's refresh layout from height y to height toY (up: load more, down: refresh), and waits. */
    private static void pull(RecyclerView list, int y, int toY) {
        // Laid out 20000 pixels tall, far more than the rows of any test here, so every row is
        // bound before the drag.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // The drag goes to the list's parent, the refresh layout. Dragging from 900 to 300 moves
        // up and loads more; dragging from 300 to 900 refreshes.
        TestServer.drag((View) list.getParent(), y, toY);
    }

    /** Row pos of a list, laid out as on screen. */
    private static View row(RecyclerView list, int pos) {
        // Laid out 4000 pixels tall so the wanted row has a view holder;
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static int rows(RecyclerView list) {
        // Counts adapter items, including rows that are not laid out.
        return list.getAdapter().getItemCount();
    }

    private static String started(Activity from) {
        // Peeks without consuming, so a later getNextStartedActivity still returns the same
        // intent.
        return shadowOf(from).peekNextStartedActivity().getComponent().getClassName();
    }

    /** J47: my own centre from the Mine tab: counts, every tab, the likes dialog. */
    @Test
    public void ownCenterFromMineTab() {
        // The phone ends in 0047, which the default nickname "用户0047" below repeats.
        String me = TestServer.loggedIn("13911000047");
        String fan = TestServer.register("13911100047");
        follow(fan, me);
        TestServer.post("/index/videoHongxin", "uid", fan, "videoId", publish(me, "1"));
        Activity main = mineTab();
        main.findViewById(R.id.ll_mine_intent_center).performClick();
        Activity c = next(main);
        TestServer.waitFor(() -> !tabs(c).isEmpty());
        assertEquals(ALL_TABS, tabs(c));
        assertEquals("用户0047", text(c, R.id.tv_personal_nickname));
        assertEquals("1获赞", text(c, R.id.tv_personal_likes));
        assertEquals("0关注", text(c, R.id.tv_personal_follows));
        assertEquals("1粉丝", text(c, R.id.tv_personal_fans));
        // Tapping the likes count opens a dialog whose hint repeats the total.
        c.findViewById(R.id.tv_personal_likes).performClick();
        assertEquals("共获得1个赞", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvHint)).getText().toString());
    }

    /** J48: another member's public works; a tap opens the swiping viewer at that work. */
    @Test
    public void worksOpenTheVideoViewer() {
        TestServer.loggedIn("13911000048");
        String author = TestServer.register("13911100048");
        // Public, private, public: a visitor's works tab lists the two public ones, newest first,
        // so row 0 is the third.
        publish(author, "1");
        publish(author, "2");
        String newest = publish(author, "1");
        PersonalCenterActivity c = center(author);
        // The privacy tab is absent because the logged-in member is not the author.
        assertEquals(Arrays.asList("作品", "视频", "礼物", "喜欢"), tabs(c));
        RecyclerView works = page(c, "作品");
        assertEquals(2, rows(works));
        row(works, 0).performClick();
        Intent viewer = shadowOf(c).peekNextStartedActivity();
        assertEquals(OtherVideoListActivity.class.getName(), started(c));
        assertEquals(0, viewer.getIntExtra("position", -1));
        // The viewer receives the listed works as JSON text in the "list" extra.
        assertTrue(viewer.getStringExtra("list").contains("\"id\":\"" + newest + "\""));
        next(c);
    }

    /** Rule: the works viewer asks again for a next page that failed to load. */
    @Test
    public void viewerAsksAgainForAFailedPage() {
        TestServer.loggedIn("13911000148");
        String author = TestServer.register("13911100148");
        // Eleven works: the first page holds ten, so the viewer needs one more page.
        for (int i = 0; i < 11; i++) {
            publish(author, "1");
        }
        PersonalCenterActivity c = center(author);
        row(page(c, "作品"), 0).performClick();
        RecyclerView viewer = next(c).findViewById(R.id.vertical_view_pager);
        // Only the next videoPage call fails; the viewer uses this endpoint, while the works tab
        // uses otherVideoPage.
        TestServer.failNext("/index/videoPage");
        // Row 9 is the last of the first page. Reaching it asks for page two, which fails, and
        // reaching it again after row 0 asks again; idleFor lets each smooth scroll finish.
        for (int pos : new int[] {9, 0, 9}) {
            viewer.smoothScrollToPosition(pos);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            TestServer.settle();
        }
        // More than ten rows means the retried page arrived.
        assertTrue(rows(viewer) > 10);
    }

    /** J48 paging: a failed page is asked for again; once the last page is in, a refresh pages again. */
    @Test
    public void worksRetryAFailedPageAndPageAgainAfterRefresh() {
        TestServer.loggedIn("13911000058");
        String author = TestServer.register("13911100058");
        for (int i = 0; i < 11; i++) {
            publish(author, "1");
        }
        RecyclerView works = page(center(author), "作品");
        // The first page: ten of the eleven works.
        assertEquals(10, rows(works));
        TestServer.failNext("/index/otherVideoPage");
        // The load-more request fails, so the rows stay at ten.
        pull(works, 900, 300);
        assertEquals(10, rows(works));
        pull(works, 900, 300);
        assertEquals(11, rows(works));
        // A refresh drops back to the first page's ten. The pull after it shows that paging works
        // again, though the last page had been reached.
        pull(works, 300, 900);
        assertEquals(10, rows(works));
        pull(works, 900, 300);
        assertEquals(11, rows(works));
    }

    /** J48 after a failed first page: the next page's work opens the viewer with the works shown. */
    @Test
    public void worksAfterAFailedFirstPage() {
        TestServer.loggedIn("13911000059");
        String author = TestServer.register("13911100059");
        String oldest = publish(author, "1");
        for (int i = 0; i < 10; i++) {
            publish(author, "1");
        }
        // The first page request fails, so the tab opens with no rows.
        TestServer.failNext("/index/otherVideoPage");
        PersonalCenterActivity c = center(author);
        RecyclerView works = page(c, "作品");
        assertEquals(0, rows(works));
        // Pulling up fetches page two, which holds only the oldest of the eleven works, so row 0
        // is that work.
        pull(works, 900, 300);
        row(works, 0).performClick();
        // The viewer's list holds the works as shown, so the oldest work's id is in it.
        assertTrue(shadowOf(c).peekNextStartedActivity().getStringExtra("list").contains("\"id\":\"" + oldest + "\""));
    }

    /** J47 after the system re-creates my centre (as on rotation): each tab lists my rows again. */
    @Test
    public void tabsListAgainAfterRecreation() {
        String me = TestServer.loggedIn("13911000060");
        String fan = TestServer.register("13911100060");
        String work = publish(me, "1");
        publish(me, "2");
        // Course rows are edited directly; course 1 becomes mine, so the courses tab has one row.
        TestServer.store().courses.get(1).put("authorId", me);
        // Funds for the one gift below.
        member(fan).put("balance", "10");
        TestServer.post("/index/videoSendGift", "uid", fan, "videoId", work, "giftId", "1");
        TestServer.post("/index/videoHongxin", "uid", me, "videoId", publish(fan, "1"));
        ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class).putExtra("userId", me)).setup();
        TestServer.waitFor(() -> !tabs(controller.get()).isEmpty());
        // Every page is opened before recreation so each fragment exists and is restored by the
        // system, not created fresh.
        for (String tab : ALL_TABS) {
            page(controller.get(), tab);
        }
        // recreate() destroys and rebuilds the activity with its saved state, as on rotation.
        PersonalCenterActivity c = controller.recreate().get();
        TestServer.waitFor(() -> !tabs(c).isEmpty());
        for (String tab : ALL_TABS) {
            assertEquals(tab, 1, rows(page(c, tab)));
        }
    }

    /** J49: my private works in my own centre; the server refuses them to anyone else. */
    @Test
    public void privateWorksOnlyForTheOwner() {
        String me = TestServer.loggedIn("13911000049");
        String hidden = publish(me, "2");
        publish(me, "1");
        PersonalCenterActivity c = center(me);
        RecyclerView yinsi = page(c, "隐私");
        assertEquals(1, rows(yinsi));
        row(yinsi, 0).performClick();
        assertTrue(shadowOf(c).peekNextStartedActivity().getStringExtra("list").contains("\"id\":\"" + hidden + "\""));
        assertEquals(OtherVideoListActivity.class.getName(), started(c));
        String other = TestServer.register("13911100049");
        // Checked straight against the server: another uid asking for openPrivate "2" gets the msg
        // "无权查看" instead of rows.
        assertEquals("无权查看", TestServer.post("/index/otherVideoPage", "uid", other, "otherId", me,
                "openPrivate", "2").get("msg").getAsString());
    }

    /** J50: a creator's courses; a tap opens the course. */
    @Test
    public void coursesOfACreator() {
        TestServer.loggedIn("13911000050");
        String creator = TestServer.register("13911100050");
        // Course 0 of the store is reassigned rather than published, so the courses tab shows
        // exactly that course.
        Store.Row course = TestServer.store().courses.get(0);
        course.put("authorId", creator); // published through the creator back office
        PersonalCenterActivity c = center(creator);
        RecyclerView courses = page(c, "视频");
        assertEquals(1, rows(courses));
        row(courses, 0).performClick();
        assertEquals(VideoDetailActivity.class.getName(), started(c));
        // getNextStartedActivity consumes the intent that started() only peeked at.
        assertEquals(course.s("id"), shadowOf(c).getNextStartedActivity().getStringExtra("id"));
    }

    /** J51: the gifts a member received. */
    @Test
    public void giftsReceived() {
        String me = TestServer.loggedIn("13911000051");
        String author = TestServer.register("13911100051");
        // Ten is seeded as balance for gift 1, which the server names "鲜花".
        member(me).put("balance", "10");
        TestServer.post("/index/videoSendGift", "uid", me, "videoId", publish(author, "1"), "giftId", "1");
        // The gifts tab belongs to the author who received the gift, not to the sender.
        RecyclerView gifts = page(center(author), "礼物");
        assertEquals(1, rows(gifts));
        assertEquals("鲜花", ((TextView) row(gifts, 0).findViewById(R.id.tv_personal_gift_name)).getText().toString());
    }

    /** J52: the videos a member liked; a tap opens that video. */
    @Test
    public void likedVideosOpenTheirDetail() {
        TestServer.loggedIn("13911000052");
        String fan = TestServer.register("13911100052");
        String video = publish(TestServer.register("13911200052"), "1");
        TestServer.post("/index/videoHongxin", "uid", fan, "videoId", video);
        PersonalCenterActivity c = center(fan);
        RecyclerView likes = page(c, "喜欢");
        assertEquals(1, rows(likes));
        row(likes, 0).performClick();
        assertEquals(OtherVideoDetailActivity.class.getName(), started(c));
        Intent detail = shadowOf(c).getNextStartedActivity();
        assertEquals(video, detail.getStringExtra("videoId"));
        // The detail gets the liked video's id and, as otherId, the centre's owner, here the fan
        // rather than the author.
        assertEquals(fan, detail.getStringExtra("otherId"));
    }

    /** J53: my follows list: unfollow removes the row; another member's list has no unfollow. */
    @Test
    public void unfollowFromMyFollowsList() {
        String me = TestServer.loggedIn("13911000053");
        String first = TestServer.register("13911100053");
        String second = TestServer.register("13911200053");
        follow(me, first);
        follow(me, second);
        // first follows second too; the store check below filters on memberId, so that row is not
        // counted.
        follow(first, second);
        PersonalCenterActivity c = center(me);
        assertEquals("2关注", text(c, R.id.tv_personal_follows));
        c.findViewById(R.id.llGuanzhu).performClick();
        Activity follows = next(c);
        RecyclerView list = follows.findViewById(R.id.rv_personal);
        // Follows are listed newest first: row 0 is second, so unfollowing it leaves first as the
        // one row.
        assertEquals(2, rows(list));
        View button = row(list, 0).findViewById(R.id.tv_follow_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        TestServer.waitFor(() -> rows(list) == 1);
        assertTrue(ShadowToast.showedToast("取消关注成功"));
        assertEquals(1, TestServer.store().follows.stream().filter(f -> me.equals(f.s("memberId"))).count());
        row(list, 0).performClick();
        assertEquals(first, shadowOf(follows).getNextStartedActivity().getStringExtra("userId"));

        PersonalCenterActivity theirs = center(first);
        theirs.findViewById(R.id.llGuanzhu).performClick();
        RecyclerView theirList = next(theirs).findViewById(R.id.rv_personal);
        // In first's own follows list, seen by me, the row for second has no unfollow button.
        assertEquals(View.GONE, row(theirList, 0).findViewById(R.id.tv_follow_btn).getVisibility());
    }

    /** J54: a member's fans; a tap opens the fan's centre; no fans shows the no-data view. */
    @Test
    public void fansListOpensAFansCentre() {
        String me = TestServer.loggedIn("13911000054");
        String star = TestServer.register("13911100054");
        follow(me, star);
        PersonalCenterActivity c = center(star);
        c.findViewById(R.id.llFensi).performClick();
        Activity fans = next(c);
        View fan = row(fans.findViewById(R.id.rv_personal), 0);
        assertEquals("用户0054", ((TextView) fan.findViewById(R.id.tv_follow_user_name)).getText().toString());
        // Fan rows carry no follow button.
        assertEquals(View.GONE, fan.findViewById(R.id.tv_follow_btn).getVisibility());
        fan.performClick();
        assertEquals(me, shadowOf(fans).getNextStartedActivity().getStringExtra("userId"));

        PersonalCenterActivity mine = center(me);
        mine.findViewById(R.id.llFensi).performClick();
        assertEquals(View.VISIBLE, next(mine).findViewById(R.id.ll_personal_no_data).getVisibility());
    }

    /** J54 with more fans than a page: pulling up lists the rest. */
    @Test
    public void fansListPages() {
        TestServer.loggedIn("13911000061");
        String star = TestServer.register("13911100061");
        for (int i = 10; i < 21; i++) {
            // Phones 13911210010 to 13911210020: eleven fans, one more than a page.
            follow(TestServer.register("139112100" + i), star);
        }
        PersonalCenterActivity c = center(star);
        c.findViewById(R.id.llFensi).performClick();
        RecyclerView fans = next(c).findViewById(R.id.rv_personal);
        assertEquals(10, rows(fans));
        pull(fans, 900, 300);
        assertEquals(11, rows(fans));
    }

    /** J55: another member's details are read-only; "more" asks for VIP until I am one. */
    @Test
    public void moreDetailsOfAnotherNeedVip() {
        String me = TestServer.loggedIn("13911000055");
        String other = TestServer.register("13911100055");
        TestServer.post("/my/wanshanInfo", "uid", other, "shengao", "170", "zhiye", "老师", "xuexiao", "一中",
                "xingzuo", "白羊座", "yueshouru", "5000", "jiaxiang", "北京市 北京市 东城区", "birthday", "1990-01-01", "age", "36");
        PersonalCenterActivity c = center(other);
        c.findViewById(R.id.iv_personal_headimg).performClick();
        // Cleared so the wait below only passes once the detail screen's own request has set it,
        // here "0" for not VIP.
        AppConsts.USER_ISVIP = "";
        ActivityController<TitleFragAct> controller = Robolectric.buildActivity(TitleFragAct.class,
                shadowOf(c).getNextStartedActivity()).setup();
        Activity detail = controller.get();
        TestServer.waitFor(() -> "0".equals(AppConsts.USER_ISVIP));
        TestServer.settle();
        // The phone row stays hidden on another member's details.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_user_phone).getVisibility());
        detail.findViewById(R.id.ll_user_more).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("VIP可以查看更多信息，是否开通", ((TextView) hint.findViewById(R.id.tv_hint_content)).getText().toString());
        hint.findViewById(R.id.tv_hint_right).performClick();
        assertEquals(ChongzhiActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        buyVip(me);
        // Pausing and resuming makes the screen ask for the VIP state again, which is now "1".
        controller.pause().resume();
        TestServer.waitFor(() -> "1".equals(AppConsts.USER_ISVIP));
        detail.findViewById(R.id.ll_user_more).performClick();
        Activity more = next(detail);
        // The height saved as shengao "170" shows, but the field is disabled and save is hidden.
        assertEquals("170", text(more, R.id.et_user_height));
        assertFalse(more.findViewById(R.id.et_user_height).isEnabled());
        assertEquals(View.GONE, more.findViewById(R.id.tv_mine_save).getVisibility());
    }

    /** J56 seen by others: locked lists and tabs are closed to another member, open to the owner; sex and VIP marks. */
    @Test
    public void lockedListsClosedToOthersOpenToOwner() {
        String owner = TestServer.register("13911100056");
        for (String path : new String[] {"/my/updateZuopinState", "/my/updateKechengState", "/my/updateGiftState",
                "/my/updateLikeState"}) {
            // Each of the four state endpoints is set to "2". Others then see only the works and
            // courses tabs, while gifts and likes show a lock to the owner.
            TestServer.post(path, "uid", owner, "state", "2");
        }
        TestServer.post("/my/wanshanInfoColumn", "uid", owner, "column", "sex", "value", "女");
        buyVip(owner);
        TestServer.loggedIn("13911000057");
        PersonalCenterActivity seen = center(owner);
        assertEquals(Arrays.asList("作品", "视频"), tabs(seen));
        assertFalse(seen.findViewById(R.id.llGuanzhu).isEnabled());
        assertFalse(seen.findViewById(R.id.llFensi).isEnabled());
        assertEquals(View.VISIBLE, seen.findViewById(R.id.imGuanzhuSuo).getVisibility());
        ImageView sex = seen.findViewById(R.id.iv_user_sex);
        // The drawable's resource id shows that the sex set to "女" picked the girl icon.
        assertEquals(R.mipmap.icon_user_heart_girl, shadowOf(sex.getDrawable()).getCreatedFromResId());
        ImageView vip = seen.findViewById(R.id.iv_personal_authentication);
        assertEquals(View.VISIBLE, vip.getVisibility());
        assertEquals(R.mipmap.ic_vip1, shadowOf(vip.getDrawable()).getCreatedFromResId());

        // Switching the pref uid makes this device the owner's without logging in again.
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "uid", owner);
        PersonalCenterActivity own = center(owner);
        assertEquals(ALL_TABS, tabs(own));
        // The owner still sees the locked tabs, marked by their lock icon.
        assertTrue(locked(own, "礼物"));
        assertTrue(locked(own, "喜欢"));
        assertTrue(own.findViewById(R.id.llGuanzhu).isEnabled());
        assertTrue(own.findViewById(R.id.llFensi).isEnabled());
    }
}
