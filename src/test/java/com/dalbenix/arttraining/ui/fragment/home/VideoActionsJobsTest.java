/*
 * Drives the app's video screens end to end under Robolectric against the in-process TestServer,
 * checking both what the views show and what the server's Store then holds. Each test seeds
 * members, videos, likes, comments or gifts through TestServer posts before building an activity,
 * then taps views and polls with TestServer.waitFor, because answers arrive asynchronously. The
 * static helpers share the server's Store and reach sheets by fragment tag and next screens
 * through the Robolectric shadow of the activity that started them. Dialogs are read with
 * ShadowDialog.getLatestDialog, so each tap that opens one must come right before the read.
 */
package com.dalbenix.arttraining.ui.fragment.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbenix.arttraining.AppTest;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.TestServer;
import com.dalbenix.arttraining.ui.MainActivity;
import com.dalbenix.arttraining.ui.activity.OtherVideoDetailActivity;
import com.dorrivik.baselibrary.act.TitleFragAct;
import com.google.gson.JsonArray;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Holds no fields of its own; all state a test builds lives in TestServer and the Robolectric
 * shadows.
 */
public class VideoActionsJobsTest extends AppTest {

    private static Store store() {
        return TestServer.store();
    }

    private static String publish(String uid, String title) {
        // The video and cover URLs are built from the store's base address.
        TestServer.post("/index/applyVideo", "uid", uid, "title", title,
                "video", store().base + "/files/chapter.mp4", "videoImg", store().base + "/files/course.png");
        // Reads the id back from the last row of the store's video list, which is the new video
        // only if applyVideo appended exactly one row.
        return store().videos.get(store().videos.size() - 1).s("id");
    }

    private static Store.Row videoById(String id) {
        // Returns null when no video has the id, which the delete tests use as proof that a video
        // is gone.
        return store().videos.stream().filter(v -> id.equals(v.s("id"))).findFirst().orElse(null);
    }

    private static String balance(String uid) {
        return store().members.get(uid).s("balance");
    }

    private static void credit(String uid, String amount) {
        // Overwrites rather than adds: credit(me, "100") leaves the balance at exactly "100"
        // whatever it was before.
        store().members.get(uid).put("balance", amount);
    }

    /** Lays the list out (as a frame would) until it shows at least n rows, and returns it. */
    private static RecyclerView shown(View list, int n) {
        RecyclerView rv = (RecyclerView) list;
        // Rows appear only after the adapter receives the server's answer, so measure and layout
        // are repeated on every poll until enough children are attached.
        TestServer.waitFor(() -> {
            // A fixed exact 1080 by 1920 pixel size gives the list room to bind rows.
            // getChildCount counts attached views, not adapter items, so n must fit on that
            // screen.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            return rv.getChildCount() >= n;
        });
        return rv;
    }

    /** The home feed (推荐) of the member logged in; its first row is the newest video. */
    private static View newestFeedRow(MainActivity main) {
        // Child 0 is the top attached row, which is the first row of the feed right after setup.
        return shown(main.findViewById(R.id.vertical_view_pager), 1).getChildAt(0);
    }

    private static MainActivity main() {
        // Each call builds a new MainActivity through its full setup; tests keep the one they get.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Dialog sheet(FragmentActivity act, String tag) {
        // Waits until a fragment with the tag is added, since it is not found right after the tap
        // that shows it, then returns that fragment's dialog.
        TestServer.waitFor(() -> act.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static void waitToast(String text) {
        // Only the latest toast is compared, so a matching toast followed by another one does not
        // satisfy the wait.
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @SuppressWarnings("unchecked")
    private static Activity started(Activity from) {
        // Takes the next started intent from the shadow's queue; calling this twice consumes two
        // intents, and with none queued next is null and the call fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // Rebuilds the target activity from the intent's class name with that same intent, so
            // its extras reach the new screen.
            return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so helpers and tests need no throws clause, and a
            // missing class fails the test.
            throw new AssertionError(e);
        }
    }

    private static int giftsOf(String videoId) {
        // Counts only the dataList of the page the server returns, enough for the zero or one gift
        // these tests expect.
        return TestServer.post("/index/getVideoGiftPage", "videoId", videoId).getAsJsonArray("dataList").size();
    }

    /** J16: a gift from a feed row debits me, credits the author, is recorded and counted on the row. */
    @Test
    public void sendGiftFromFeed() {
        String author = TestServer.register("13900160001");
        String videoId = publish(author, "gift me");
        // The author is only registered; the second member is the one the app runs as.
        String me = TestServer.loggedIn("13900160002");
        credit(me, "100");
        MainActivity main = main();
        View row = newestFeedRow(main);
        assertEquals("gift me", text(row.findViewById(R.id.tv_video_content)));
        row.findViewById(R.id.tv_video_gift).performClick();
        Dialog sheet = sheet(main, "sendgift");
        // The balance line fills in after its own request, so it is awaited rather than read at
        // once.
        TestServer.waitFor(() -> "秀豆：100".equals(text(sheet.findViewById(R.id.tv_send_gift))));
        RecyclerView gifts = shown(sheet.findViewById(R.id.rv_send_gift), 4);
        // The first gift is preselected at "1秀豆"; picking row 1 selects the "5秀豆" gift.
        assertEquals("1秀豆", text(sheet.findViewById(R.id.tv_send_select_gift)));
        gifts.getChildAt(1).performClick();
        assertEquals("5秀豆", text(sheet.findViewById(R.id.tv_send_select_gift)));
        sheet.findViewById(R.id.tv_send_gift_commit).performClick();
        waitToast("赠送成功");
        // Worked numbers: the 5-unit gift takes my balance from 100 to 95 and the author's from 0
        // to 5, and the row's gift counter becomes "1" because it counts gifts, not their value.
        TestServer.waitFor(() -> "秀豆：95".equals(text(sheet.findViewById(R.id.tv_send_gift))));
        assertEquals("1", text(row.findViewById(R.id.tv_video_gift)));
        assertEquals("95", balance(me));
        assertEquals("5", balance(author));
        assertEquals(1, giftsOf(videoId));
    }

    /** J17: on my own video the gift button lists the gifts it received. */
    @Test
    public void seeGiftsOnMyVideo() {
        String fan = TestServer.register("13900170001");
        String me = TestServer.loggedIn("13900170002");
        String videoId = publish(me, "my video");
        credit(fan, "20");
        // The gift is sent straight to the server by the fan, so the screen under test only has to
        // list it.
        TestServer.post("/index/videoSendGift", "uid", fan, "videoId", videoId, "giftId", "3");
        MainActivity main = main();
        newestFeedRow(main).findViewById(R.id.tv_video_gift).performClick();
        // On the member's own video the gift button opens the received-gifts sheet, tagged
        // "recivergift", not the "sendgift" sheet.
        Dialog sheet = sheet(main, "recivergift");
        RecyclerView gifts = shown(sheet.findViewById(R.id.rv_send_gift), 1);
        assertEquals(1, gifts.getAdapter().getItemCount());
        assertEquals("奖杯", text(gifts.getChildAt(0).findViewById(R.id.tv_gift_name)));
        TestServer.waitFor(() -> "秀豆：20".equals(text(sheet.findViewById(R.id.tv_send_gift))));
    }

    /** J18: sharing to WeChat comes back to WXEntryActivity, which counts the share; QQ says done. */
    @Test
    public void shareVideo() {
        String author = TestServer.register("13900180001");
        String videoId = publish(author, "share me");
        TestServer.loggedIn("13900180002");
        MainActivity main = main();
        newestFeedRow(main).findViewById(R.id.tv_video_share).performClick();
        Dialog sheet = sheet(main, "share");
        sheet.findViewById(R.id.tv_share_wechat_friend).performClick();
        // The WeChat-friend tap starts an activity; it is built here and must finish itself once
        // the share is counted.
        Activity wx = started(main);
        TestServer.waitFor(wx::isFinishing);
        // zhuanfaNum goes from none to "1", showing the return screen recorded the share on the
        // server.
        assertEquals("1", videoById(videoId).s("zhuanfaNum"));
        // The QQ path starts no screen to check and only shows a toast.
        sheet.findViewById(R.id.tv_share_wechat_qq).performClick();
        waitToast("分享成功");
    }

    /** J19: a report needs text and a picture; the picture is uploaded and the report recorded. */
    @Test
    public void reportVideo() throws IOException {
        String author = TestServer.register("13900190001");
        String videoId = publish(author, "report me");
        String me = TestServer.loggedIn("13900190002");
        MainActivity main = main();
        newestFeedRow(main).findViewById(R.id.iv_video_complaint).performClick();
        Activity host = started(main);
        // The two refusals come in order, text first and picture second, and are read at once, so
        // both checks run without a server round trip.
        host.findViewById(R.id.tvCommit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) host.findViewById(R.id.et_complait)).setText("copied work");
        host.findViewById(R.id.tvCommit).performClick();
        assertEquals("请上传需要反馈的图片", ShadowToast.getTextOfLatestToast());
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the upload cell is tapped, since the picker intent is
        // expected right after the tap.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView images = shown(host.findViewById(R.id.rvImages), 1);
        images.getChildAt(0).findViewById(com.dorrivik.baselibrary.R.id.lib_upload_image).performClick();
        // The captured request's intent is kept so the result can be delivered as the answer to
        // that same request.
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        // A real 40 by 40 PNG is written to the cache so the chosen path names an existing file
        // the screen can upload.
        File picture = new File(app.getCacheDir(), "proof.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        // Path and cut path name the same file.
        media.setCutPath(picture.getPath());
        // putIntentResult packs the list in PictureSelector's result shape, and receiveResult
        // hands it to the screen as the picker's answer.
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The image list grows from one cell to two once the picture is added.
        shown(images, 2);
        host.findViewById(R.id.tvCommit).performClick();
        waitToast("提交成功");
        assertTrue(host.isFinishing());
        Store.Row report = store().videoReports.get(store().videoReports.size() - 1);
        // The three fields are joined with "|" so one assertion compares member, video and text
        // together.
        assertEquals(me + "|" + videoId + "|copied work", report.s("memberId") + "|" + report.s("videoId") + "|" + report.s("content"));
        // A stored image URL under the server's base shows the picture was uploaded rather than
        // kept as a local path.
        assertTrue(report.s("imgs").startsWith(store().base + "/files/"));
    }

    /** J20: my own row offers delete (取消 keeps it); 确定 deletes the video and drops the row. */
    @Test
    public void deleteMyVideo() {
        String me = TestServer.loggedIn("13900200001");
        String videoId = publish(me, "delete me");
        MainActivity main = main();
        RecyclerView feed = shown(main.findViewById(R.id.vertical_view_pager), 1);
        // The item count is taken before the delete so the drop of exactly one row can be checked.
        int rows = feed.getAdapter().getItemCount();
        View row = feed.getChildAt(0);
        // On the member's own row the follow button is hidden.
        assertFalse(row.findViewById(R.id.iv_video_follow).getVisibility() == View.VISIBLE);
        row.findViewById(R.id.iv_video_delete).performClick();
        // The left button of the confirm dialog cancels, and the video must still exist
        // afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_left).performClick();
        assertNotNull(videoById(videoId));
        // The same row view is tapped again, which opens a new confirm dialog read as the latest
        // one.
        row.findViewById(R.id.iv_video_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_right).performClick();
        waitToast("删除成功");
        assertNull(videoById(videoId));
        // One row fewer: with rows items before, the feed holds rows - 1 after the delete.
        assertEquals(rows - 1, feed.getAdapter().getItemCount());
    }

    private static TitleFragAct messages(MainActivity main) {
        main.findViewById(R.id.iv_home_message).performClick();
        // The cast fails the test if the message button starts any screen other than a
        // TitleFragAct.
        return (TitleFragAct) started(main);
    }

    /** J21: the likes and comments on my video are listed; I answer a comment from there. */
    @Test
    public void readAndAnswerMessages() {
        String fan = TestServer.register("13900210001");
        String me = TestServer.loggedIn("13900210002");
        String videoId = publish(me, "messages");
        // A like plus a comment make two messages, which is the "2" awaited on the badge.
        TestServer.post("/index/videoHongxin", "uid", fan, "videoId", videoId);
        TestServer.post("/index/videoPinglun", "uid", fan, "videoId", videoId, "content", "nice", "type", "1");
        MainActivity main = main();
        TestServer.waitFor(() -> "2".equals(text(main.findViewById(R.id.tvXitongNum))));
        TitleFragAct host = messages(main);
        RecyclerView list = shown(host.findViewById(R.id.rv_message), 2);
        // The comment was posted after the like and is row 0, so the newest message is listed
        // first.
        View comment = list.getChildAt(0);
        assertEquals("nice", text(comment.findViewById(R.id.tv_message_reply_content)));
        comment.findViewById(R.id.tv_message_reply_answer).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_content)).setText("thanks");
        input.findViewById(R.id.tv_input_send).performClick();
        waitToast("回复成功");
        // The reply is read back from the server as the first item under the first comment.
        JsonArray replies = TestServer.post("/index/getVideoPinglunPage", "videoId", videoId)
                .getAsJsonArray("dataList").get(0).getAsJsonObject().getAsJsonArray("items");
        assertEquals("thanks", replies.get(0).getAsJsonObject().get("content").getAsString());
        // Row 1 is the like, which carries the video cover.
        assertNotNull(list.getChildAt(1).findViewById(R.id.iv_message_like_conver));
    }

    /** J22: a message's cover opens the video on its own screen with its counts and author, to share; J20 there. */
    @Test
    public void watchOneVideo() {
        String fan = TestServer.register("13900220001");
        String me = TestServer.loggedIn("13900220002");
        String videoId = publish(me, "one video");
        // Only a like is made, so the first message row is that like with its cover.
        TestServer.post("/index/videoHongxin", "uid", fan, "videoId", videoId);
        TitleFragAct host = messages(main());
        shown(host.findViewById(R.id.rv_message), 1).getChildAt(0).findViewById(R.id.iv_message_like_conver).performClick();
        Activity detail = started(host);
        assertEquals(OtherVideoDetailActivity.class, detail.getClass());
        TestServer.waitFor(() -> "one video".equals(text(detail.findViewById(R.id.tv_video_content))));
        // The heart count "1" is the fan's like.
        assertEquals("1", text(detail.findViewById(R.id.tv_video_collection)));
        // The author's stored nickname is shown in the title-time view.
        assertEquals(store().members.get(me).s("nickname"), text(detail.findViewById(R.id.tv_video_title_time)));
        detail.findViewById(R.id.tv_video_share).performClick();
        sheet((FragmentActivity) detail, "share").findViewById(R.id.tv_share_wechat_friend).performClick();
        // started(detail) is evaluated once, when the method reference is made, so the share
        // screen is built a single time and then polled.
        TestServer.waitFor(started(detail)::isFinishing);
        assertEquals("1", videoById(videoId).s("zhuanfaNum"));
        detail.findViewById(R.id.iv_video_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_right).performClick();
        waitToast("删除成功");
        // Deleting from the one-video screen also finishes that screen.
        assertTrue(detail.isFinishing());
        assertNull(videoById(videoId));
    }

    /** The one-video screen of this video, its detail shown. */
    private static ActivityController<OtherVideoDetailActivity> oneVideo(String videoId, String title) {
        // The video id travels as the "videoId" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherVideoDetailActivity.class);
        intent.putExtra("videoId", videoId);
        // The controller, not the activity, is returned so callers can recreate the screen.
        ActivityController<OtherVideoDetailActivity> c = Robolectric.buildActivity(OtherVideoDetailActivity.class, intent).setup();
        // The title shown means the detail request has answered.
        TestServer.waitFor(() -> title.equals(text(c.get().findViewById(R.id.tv_video_content))));
        return c;
    }

    /** Rule: a sheet open when the screen turns: my video's gifts show again; the others lost their row and close. */
    @Test
    public void sheetsAfterTheScreenTurns() {
        String fan = TestServer.register("13900240001");
        String me = TestServer.loggedIn("13900240002");
        String mine = publish(me, "turn mine");
        credit(fan, "20");
        // The fan's gift gives the received-gifts sheet one row to show again after recreation.
        TestServer.post("/index/videoSendGift", "uid", fan, "videoId", mine, "giftId", "3");
        ActivityController<OtherVideoDetailActivity> c = oneVideo(mine, "turn mine");
        c.get().findViewById(R.id.tv_video_gift).performClick();
        sheet(c.get(), "recivergift");
        // recreate rebuilds the activity as a configuration change would, so the sheet is looked
        // up again on the new instance from c.get().
        c.recreate();
        RecyclerView gifts = shown(sheet(c.get(), "recivergift").findViewById(R.id.rv_send_gift), 1);
        assertEquals("奖杯", text(gifts.getChildAt(0).findViewById(R.id.tv_gift_name)));
        // c now drives a screen on the fan's video, where the gift button opens the send sheet.
        c = oneVideo(publish(fan, "turn theirs"), "turn theirs");
        String[] tags = {"sendgift", "share", "commend"};
        // Parallel arrays: button i opens the sheet tagged tags[i].
        int[] buttons = {R.id.tv_video_gift, R.id.tv_video_share, R.id.tv_video_commend};
        for (int i = 0; i < tags.length; i++) {
            c.get().findViewById(buttons[i]).performClick();
            sheet(c.get(), tags[i]);
            c.recreate();
            // Settling lets the restored sheet close before its absence is checked.
            TestServer.settle();
            assertNull(c.get().getSupportFragmentManager().findFragmentByTag(tags[i]));
        }
    }

    /** Rule: while the video's detail is missing (its request failed), follow, like, gift and share do nothing. */
    @Test
    public void actionsWaitForTheDetail() {
        String videoId = publish(TestServer.register("13900250001"), "no detail");
        TestServer.loggedIn("13900250002");
        // Only the next videoDetails request fails, leaving this screen with no detail.
        TestServer.failNext("/index/videoDetails");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherVideoDetailActivity.class);
        intent.putExtra("videoId", videoId);
        OtherVideoDetailActivity detail = Robolectric.buildActivity(OtherVideoDetailActivity.class, intent).setup().get();
        // The failure is handled before the taps, so they happen with no detail loaded.
        TestServer.settle();
        // Follow and like open no sheet; only the gift and share sheets are checked for absence.
        for (int id : new int[] {R.id.iv_video_follow, R.id.tv_video_collection, R.id.tv_video_gift, R.id.tv_video_share}) {
            detail.findViewById(id).performClick();
        }
        TestServer.settle();
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("sendgift"));
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("share"));
    }

    /** Drags the list to its end and pulls past it: dy < 0 up, for the next page; dy > 0 down, to refresh. */
    static void pull(View refresh, RecyclerView list, int dy) {
        // Scrolls a hundred times the pull's size away from its direction: dy = -600 scrolls 60000
        // pixels down to the end, dy = 600 scrolls 60000 up to the top.
        list.scrollBy(0, -dy * 100);
        // An up pull runs from 900 to 300, a down pull from 300 to 900, each handed to
        // TestServer.drag on the refresh view.
        int from = dy < 0 ? 900 : 300;
        TestServer.drag(refresh, from, from + dy);
    }

    /** Rule: the message list pages again after a refresh, and asks again for a page that failed. */
    @Test
    public void messagesPageAgain() {
        String fan = TestServer.register("13900260001");
        String me = TestServer.loggedIn("13900260002");
        String videoId = publish(me, "many messages");
        // Eleven comments make one full page of ten plus one more row on the next page.
        for (int i = 0; i < 11; i++) {
            TestServer.post("/index/videoPinglun", "uid", fan, "videoId", videoId, "content", "c" + i, "type", "1");
        }
        TitleFragAct host = messages(main());
        View refresh = host.findViewById(R.id.refresh_layout);
        RecyclerView list = host.findViewById(R.id.rv_message);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The failed next page leaves the list at ten.
        TestServer.failNext("/index/videoMessagePage");
        pull(refresh, list, -600);
        assertEquals(10, list.getAdapter().getItemCount());
        // Pulling again asks for that page again and brings the eleventh row.
        pull(refresh, list, -600);
        assertEquals(11, list.getAdapter().getItemCount());
        // A refresh goes back to the first page of ten, and paging works again after it.
        pull(refresh, list, 600);
        assertEquals(10, list.getAdapter().getItemCount());
        pull(refresh, list, -600);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** Rule: after a refresh, a reply shown in the row of a comment's like shows its hint and answer button. */
    @Test
    public void replyAfterALikeShowsItsAnswer() {
        String fan = TestServer.register("13900270001");
        String me = TestServer.loggedIn("13900270002");
        String videoId = publish(fan, "fan video");
        TestServer.post("/index/videoPinglun", "uid", me, "videoId", videoId, "content", "mine", "type", "1");
        String comment = TestServer.post("/index/getVideoPinglunPage", "videoId", videoId)
                .getAsJsonArray("dataList").get(0).getAsJsonObject().get("id").getAsString();
        TestServer.post("/index/videoPinglunDianzan", "uid", fan, "pinglunId", comment);
        TitleFragAct host = messages(main());
        RecyclerView list = shown(host.findViewById(R.id.rv_message), 1);
        // A like row hides the message-content block.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_message_content).getVisibility());
        // A type "2" post with pinglunId answers that comment.
        TestServer.post("/index/videoPinglun", "uid", fan, "pinglunId", comment, "content", "answer", "type", "2");
        pull(host.findViewById(R.id.refresh_layout), list, 600);
        // After the refresh the answer is newest, so it is row 0, with the like below it.
        View reply = shown(list, 2).getChildAt(0);
        assertEquals("answer", text(reply.findViewById(R.id.tv_message_reply_content)));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.tv_isReply_content).getVisibility());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.ll_message_content).getVisibility());
    }

    /**
     * Rules: a short balance refuses a gift and nothing moves (from the detail screen); only the owner
     * deletes: someone else's row shows follow, not delete, and the server refuses their delete.
     */
    @Test
    public void shortBalanceAndOwnerOnly() {
        String author = TestServer.register("13900230001");
        String videoId = publish(author, "not mine");
        String me = TestServer.loggedIn("13900230002");
        // A balance of 3 cannot pay for the third gift, as the expected toast shows.
        credit(me, "3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherVideoDetailActivity.class);
        intent.putExtra("videoId", videoId);
        OtherVideoDetailActivity detail = Robolectric.buildActivity(OtherVideoDetailActivity.class, intent).setup().get();
        TestServer.waitFor(() -> "not mine".equals(text(detail.findViewById(R.id.tv_video_content))));
        assertFalse(detail.findViewById(R.id.iv_video_delete).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_video_gift).performClick();
        Dialog sheet = sheet(detail, "sendgift");
        shown(sheet.findViewById(R.id.rv_send_gift), 4).getChildAt(2).performClick();
        sheet.findViewById(R.id.tv_send_gift_commit).performClick();
        waitToast("余额不足");
        // Both balances are unchanged: 3 for me and 0 for the author.
        assertEquals("3|0", balance(me) + "|" + balance(author));
        assertEquals("0", text(detail.findViewById(R.id.tv_video_gift)));
        assertEquals(0, giftsOf(videoId));

        // A new main screen checks the feed row as the same non-owner member.
        View row = newestFeedRow(main());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_video_follow).getVisibility());
        assertFalse(row.findViewById(R.id.iv_video_delete).getVisibility() == View.VISIBLE);
        // The server itself refuses a delete by a non-owner and returns this message, and the
        // video remains.
        assertEquals("只能删除自己的视频", TestServer.post("/index/deleteVideo", "uid", me, "videoId", videoId).get("msg").getAsString());
        assertNotNull(videoById(videoId));
    }
}
