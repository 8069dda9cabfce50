package com.dalbenix.arttraining.ui.fragment.home;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbenix.arttraining.AppTest;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.TestServer;
import com.dalbenix.arttraining.entry.VideoListBean;
import com.dalbenix.arttraining.ui.MainActivity;
import com.dalbenix.arttraining.ui.adapter.VideoAdapter;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.jzvd.Jzvd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** A phone-sized screen: the default one leaves the comment sheet's list no height. */
@Config(qualifiers = "w360dp-h780dp")
public class VideoFeedJobsTest extends AppTest {

    /** Publishes n public videos by this member, titled prefix1..prefixN (the last is the newest). */
    private static void publish(String uid, String prefix, int n) {
        for (int i = 1; i <= n; i++) {
            JsonObject r = TestServer.post("/index/applyVideo", "uid", uid, "title", prefix + i,
                    "video", TestServer.get().base() + "/files/chapter.mp4", "videoImg", TestServer.get().base() + "/files/course.png");
            assertEquals("0", r.get("code").getAsString());
        }
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The feed of a home tab (0 关注, 1 推荐) after the user taps the tab, its first page loaded. */
    private static RecyclerView feed(MainActivity main, int tab, Class<? extends Fragment> cls) {
        ((TabLayout) main.findViewById(R.id.tab_home)).getTabAt(tab).select();
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                RecyclerView rv = f.getView().findViewById(R.id.vertical_view_pager);
                TestServer.waitFor(() -> !rows(rv).isEmpty() || cls == HomeFollowFra.class);
                return rv;
            }
        }
        throw new AssertionError(cls + " not shown");
    }

    private static RecyclerView recommended() {
        return feed(main(), 1, HomeRecommendFra.class);
    }

    private static List<VideoListBean.DataListBean> rows(RecyclerView rv) {
        return ((VideoAdapter) rv.getAdapter()).getData();
    }

    private static List<String> ids(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        for (VideoListBean.DataListBean b : rows(rv)) {
            ids.add(b.getId());
        }
        return ids;
    }

    /** Swipes the feed to the last row while its next page fails to load, then back to the top. */
    private static void swipeToEndOffline(RecyclerView rv) {
        TestServer.failNext("/index/videoPage");
        rv.smoothScrollToPosition(rows(rv).size() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestServer.settle();
        rv.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Swipes the feed to the last row and waits for the next page, as the user does. */
    private static void swipeToEnd(RecyclerView rv) {
        int before = rows(rv).size();
        rv.smoothScrollToPosition(before - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestServer.waitFor(() -> rows(rv).size() > before);
    }

    /** A view of a list row as shown now (after the pending layout). */
    private static View view(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    private static void waitToast(String text) {
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types into the input line that just opened and sends it. */
    private static void type(String text) {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_content)).setText(text);
        input.findViewById(R.id.tv_input_send).performClick();
    }

    private static String hint() {
        return ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_content)).getHint().toString();
    }

    /** Taps the comment button of the feed's first row and returns the comment sheet's list, its first page loaded. */
    private static RecyclerView sheet(RecyclerView feed) {
        view(feed, 0, R.id.tv_video_commend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) FragmentManager.findFragment(feed).getChildFragmentManager().findFragmentByTag("commend");
        RecyclerView list = d.getView().findViewById(R.id.rv_commend);
        int expected = Math.min(10, comments(feed).size());
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == expected);
        return list;
    }

    private static String me() {
        return SharePrefUtil.getString(RuntimeEnvironment.getApplication(), "uid", null);
    }

    /** The comments of the feed's first video as the server keeps them, seen by me. */
    private static JsonArray comments(RecyclerView feed) {
        return TestServer.post("/index/getVideoPinglunPage", "uid", me(), "videoId", rows(feed).get(0).getId(),
                "pageSize", 100).getAsJsonArray("dataList");
    }

    private static JsonObject detail(String videoId) {
        return TestServer.post("/index/videoDetails", "uid", me(), "videoId", videoId);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** J9: the recommended feed plays every public video newest first; a later page shows each once. */
    @Test
    public void recommendedFeedPagesNewestFirstEachOnce() {
        TestServer.loggedIn("16609010001");
        String author = TestServer.register("16609010002");
        publish(author, "j9-", 12);
        TestServer.post("/index/applyVideo", "uid", author, "title", "private", "video", "v.mp4", "openPrivate", 2);
        int total = TestServer.post("/index/videoPage", "type", 2, "pageSize", 1000).getAsJsonArray("dataList").size();
        RecyclerView rv = recommended();
        assertEquals(10, rows(rv).size());
        assertEquals("j9-12", text(view(rv, 0, R.id.tv_video_content)));
        assertSame(Jzvd.CURRENT_JZVD, view(rv, 0, R.id.jz_video));
        swipeToEndOffline(rv);
        swipeToEnd(rv);
        assertEquals(Math.min(20, total), rows(rv).size());
        assertEquals(rows(rv).size(), new HashSet<>(ids(rv)).size());
        assertEquals("j9-1", rows(rv).get(11).getTitle());
    }

    /** J10: the followed feed shows only the authors I follow, each video once across pages. */
    @Test
    public void followedFeedShowsFollowedAuthorsEachOnce() {
        String me = TestServer.loggedIn("16609010011");
        String author = TestServer.register("16609010012");
        publish(author, "j10-", 11);
        publish(TestServer.register("16609010013"), "j10x-", 1);
        TestServer.post("/index/guanzhuMember", "uid", me, "otherId", author);
        RecyclerView rv = feed(main(), 0, HomeFollowFra.class);
        TestServer.waitFor(() -> rows(rv).size() == 10);
        assertEquals("j10-11", text(view(rv, 0, R.id.tv_video_content)));
        swipeToEndOffline(rv);
        swipeToEnd(rv);
        assertEquals(11, new HashSet<>(ids(rv)).size());
        assertEquals(11, rows(rv).size());
        for (VideoListBean.DataListBean b : rows(rv)) {
            assertEquals(author, b.getAuthorId());
        }
    }

    /** J11: the heart likes the video (count +1), a second tap undoes it. */
    @Test
    public void likeTogglesAndUndoes() {
        TestServer.loggedIn("16609010021");
        publish(TestServer.register("16609010022"), "j11-", 1);
        RecyclerView rv = recommended();
        String id = rows(rv).get(0).getId();
        TextView heart = (TextView) view(rv, 0, R.id.tv_video_collection);
        heart.performClick();
        TestServer.waitFor(() -> "1".equals(text(heart)));
        assertEquals("1", detail(id).get("ifHongxin").getAsString());
        assertEquals(R.mipmap.icon_video_collection_have, shadowOf(heart.getCompoundDrawables()[1]).getCreatedFromResId());
        heart.performClick();
        TestServer.waitFor(() -> "0".equals(text(heart)));
        assertEquals("0", detail(id).get("hongxinNum").getAsString());
        assertEquals("0", detail(id).get("ifHongxin").getAsString());
    }

    /** J12: following the author marks all their rows and fills the followed feed; a second tap undoes it. */
    @Test
    public void followTogglesAndReloadsFollowedFeed() {
        TestServer.loggedIn("16609010031");
        publish(TestServer.register("16609010032"), "j12-", 2);
        MainActivity main = main();
        RecyclerView followed = feed(main, 0, HomeFollowFra.class);
        RecyclerView rv = feed(main, 1, HomeRecommendFra.class);
        view(rv, 0, R.id.iv_video_follow).performClick();
        waitToast("关注成功");
        assertEquals("1", rows(rv).get(1).getIfGuanzhu());
        assertEquals("1", detail(rows(rv).get(0).getId()).get("ifGuanzhu").getAsString());
        TestServer.waitFor(() -> rows(followed).size() == 2);
        view(rv, 0, R.id.iv_video_follow).performClick();
        waitToast("取消关注成功");
        assertEquals("0", rows(rv).get(1).getIfGuanzhu());
        assertEquals("0", detail(rows(rv).get(0).getId()).get("ifGuanzhu").getAsString());
        TestServer.waitFor(() -> rows(followed).isEmpty());
    }

    /** J13: a comment typed in the sheet is kept, listed and counted; an empty one is refused. */
    @Test
    public void commentIsListedAndCounted() {
        TestServer.loggedIn("16609010041");
        publish(TestServer.register("16609010042"), "j13-", 1);
        RecyclerView rv = recommended();
        RecyclerView list = sheet(rv);
        list.getRootView().findViewById(R.id.et_commend_content).performClick();
        assertEquals("请输入评论内容", hint());
        type(" ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type("画得真好");
        waitToast("评论成功");
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("画得真好", text(view(list, 0, R.id.tv_video_comment_user_commed)));
        assertEquals("用户0041", text(view(list, 0, R.id.tv_video_comment_name)));
        assertEquals("1", text(view(rv, 0, R.id.tv_video_commend)));
    }

    /** J14: replying to a comment, then to that reply, threads both under the comment. */
    @Test
    public void repliesThreadUnderTheComment() {
        TestServer.loggedIn("16609010051");
        String other = TestServer.register("16609010052");
        publish(other, "j14-", 1);
        RecyclerView rv = recommended();
        TestServer.post("/index/videoPinglun", "uid", other, "videoId", rows(rv).get(0).getId(), "content", "求指点", "type", 1);
        RecyclerView list = sheet(rv);
        view(list, 0, 0).performClick();
        assertEquals("回复：用户0052", hint());
        type("多练线条");
        waitToast("回复成功");
        RecyclerView replies = expand(list, 1);
        assertEquals("多练线条", text(view(replies, 0, R.id.tv_video_comment_user_commed)));
        view(replies, 0, 0).performClick();
        assertEquals("回复：用户0051", hint());
        ShadowToast.reset();
        type("还有明暗");
        waitToast("回复成功");
        JsonObject second = comments(rv).get(0).getAsJsonObject().getAsJsonArray("items").get(1).getAsJsonObject();
        assertEquals("还有明暗", second.get("content").getAsString());
        assertEquals("用户0051", second.get("otherNickname").getAsString());
        replies = expand(list, 2);
        assertEquals("用户0051  回复  用户0051", text(view(replies, 1, R.id.tv_video_comment_name)));
    }

    /** Rule: the comment sheet asks again for a page that failed, and pages again after a refresh. */
    @Test
    public void commentSheetPagesAgain() {
        TestServer.loggedIn("16609010071");
        String other = TestServer.register("16609010072");
        publish(other, "j13b-", 1);
        RecyclerView rv = recommended();
        for (int i = 0; i < 11; i++) {
            TestServer.post("/index/videoPinglun", "uid", other, "videoId", rows(rv).get(0).getId(), "content", "c" + i, "type", 1);
        }
        RecyclerView list = sheet(rv);
        View refresh = list.getRootView().findViewById(R.id.refresh_layout);
        TestServer.failNext("/index/getVideoPinglunPage");
        VideoActionsJobsTest.pull(refresh, list, -600);
        assertEquals(10, list.getAdapter().getItemCount());
        VideoActionsJobsTest.pull(refresh, list, -600);
        assertEquals(11, list.getAdapter().getItemCount());
        VideoActionsJobsTest.pull(refresh, list, 600);
        assertEquals(10, list.getAdapter().getItemCount());
        VideoActionsJobsTest.pull(refresh, list, -600);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** Rule: when the sheet reloads, a comment row shows none of the replies of the comment it held before. */
    @Test
    public void reloadedRowShowsNoOtherReplies() {
        TestServer.loggedIn("16609010081");
        String other = TestServer.register("16609010082");
        publish(other, "j14b-", 1);
        RecyclerView rv = recommended();
        comment(rv, other, "旧问题", "旧回复");
        RecyclerView list = sheet(rv);
        assertEquals("旧回复", text(view(expand(list, 1), 0, R.id.tv_video_comment_user_commed)));
        comment(rv, other, "新问题", "新回复");
        view(list, 0, 0).performClick();
        type("看这里");
        waitToast("回复成功");
        TestServer.waitFor(() -> "新问题".equals(text(view(list, 0, R.id.tv_video_comment_user_commed))));
        assertEquals(0, ((RecyclerView) view(list, 0, R.id.rv_video_commend_reply)).getChildCount());
    }

    /** Another member's comment on the feed's first video, with their own reply under it. */
    private static void comment(RecyclerView feed, String uid, String content, String reply) {
        TestServer.post("/index/videoPinglun", "uid", uid, "videoId", rows(feed).get(0).getId(), "content", content, "type", 1);
        String id = comments(feed).get(0).getAsJsonObject().get("id").getAsString();
        TestServer.post("/index/videoPinglun", "uid", uid, "pinglunId", id, "pinglunIdMain", id, "content", reply, "type", 2);
    }

    /** Taps "全部回复（n）>" of the first comment and returns its reply list. */
    private static RecyclerView expand(RecyclerView list, int n) {
        TestServer.waitFor(() -> ("全部回复（" + n + "）>").equals(text(view(list, 0, R.id.tv_reply_count))));
        view(list, 0, R.id.tv_reply_count).performClick();
        return (RecyclerView) view(list, 0, R.id.rv_video_commend_reply);
    }

    /** J15: the heart on a comment and on a reply likes it; a second tap undoes it. */
    @Test
    public void commentAndReplyLikesToggle() {
        TestServer.loggedIn("16609010061");
        String other = TestServer.register("16609010062");
        publish(other, "j15-", 1);
        RecyclerView rv = recommended();
        TestServer.post("/index/videoPinglun", "uid", other, "videoId", rows(rv).get(0).getId(), "content", "一", "type", 1);
        String root = comments(rv).get(0).getAsJsonObject().get("id").getAsString();
        TestServer.post("/index/videoPinglun", "uid", other, "pinglunId", root, "pinglunIdMain", root, "content", "二", "type", 2);
        RecyclerView list = sheet(rv);
        toggleLike(list, () -> comments(rv).get(0).getAsJsonObject());
        toggleLike(expand(list, 1), () -> comments(rv).get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject());
    }

    /** Taps the heart of a comment or reply row twice: liked, then not, as shown and as kept. */
    private static void toggleLike(RecyclerView rows, Supplier<JsonObject> kept) {
        for (String flag : new String[] {"1", "0"}) {
            view(rows, 0, R.id.iv_video_commend_like).performClick();
            int icon = "1".equals(flag) ? R.mipmap.icon_video_collection_have : R.mipmap.icon_video_detail_like;
            TestServer.waitFor(() -> icon == shadowOf(((ImageView) view(rows, 0, R.id.iv_video_commend_like))
                    .getDrawable()).getCreatedFromResId());
            assertEquals(flag, kept.get().get("ifDianzan").getAsString());
        }
    }
}
