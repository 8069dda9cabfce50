/*
 * Robolectric tests that drive the app's screens end to end against TestServer. Each test seeds
 * members, sign-ups and videos through server posts, logs a member in, builds MainActivity, clicks
 * through real views and then checks both the widgets and what the server returns. Every started
 * screen is opened by next(), which takes the last intent the previous screen started and builds
 * that activity from it, so each click must be followed by its next() call in order. record(),
 * pickCover() and publish() chain the recorder, the cover picker and the release screen, while
 * waitFor, settle and the small predicates wait for asynchronous replies. TestServer's store and
 * the system properties outlive a test, so tests that add videos or set properties undo them in
 * finally blocks.
 */
package com.dalbenix.arttraining.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbenix.arttraining.AppTest;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.TestServer;
import com.dalbenix.arttraining.entry.VideoListBean;
import com.dalbenix.arttraining.ui.MainActivity;
import com.dalbenix.arttraining.ui.activity.OtherVideoListActivity;
import com.dalbenix.arttraining.ui.activity.ReleaseActivity;
import com.dalbenix.arttraining.ui.adapter.VideoAdapter;
import com.dorrivik.baselibrary.act.TitleFragAct;
import com.dorrivik.baselibrary.view.LoadingDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zhaoss.weixinrecorded.activity.CutTimeActivity;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23 to J26: activities, signing up, recording and publishing a video, its map address. */
public class ActivityJobsTest extends AppTest {
    /**
     * The four permissions the record flow asks for. allowRecording reports them as granted, and
     * tests that grant them before the first click go straight to record() without a request
     * check.
     */
    private static final String[] RECORD = {CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};


    /** J23: the 活动 tab lists the seeded activities; a card opens the grid of videos entered in it. */
    @Test
    public void browseActivitiesAndTheirVideos() {
        // A separate author enters the videos, so the logged-in viewer below sees another member's
        // entries.
        String author = TestServer.register("13800002301");
        // The sign-up comes first because applyVideo with a huodongId is refused without one, as
        // publishAndSignUpRules shows.
        TestServer.post("/index/huodongBaoming", "uid", author, "huodongId", "2", "name", "李四", "phone", "13800002301");
        TestServer.post("/index/applyVideo", "uid", author, "title", "J23团体舞", "video", "v.mp4", "openPrivate", "1", "huodongId", "2");
        // This video has no huodongId, so it must not appear in activity 2's grid or in the list
        // handed to the viewer.
        TestServer.post("/index/applyVideo", "uid", author, "title", "J23不参赛", "video", "w.mp4", "openPrivate", "1");
        // The browsing member is someone other than the author.
        TestServer.loggedIn("13800002302");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = activityTab(main);
        // Position 1 is the second of the two cards that activityTab waits for.
        View card = row(cards, 1);
        assertEquals("舞蹈挑战赛", ((TextView) card.findViewById(R.id.tv_item_home_act_title)).getText().toString());
        assertEquals("人数要求：3人以上团体", ((TextView) card.findViewById(R.id.tv_item_home_act_person)).getText().toString());
        card.performClick();
        TitleFragAct detail = next(main, TitleFragAct.class);
        RecyclerView grid = detail.findViewById(R.id.rv_action_detail);
        // The grid fills from a server reply after the screen is built, so the count is polled
        // first.
        TestServer.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // One, not two: only the entry posted with huodongId 2 belongs to this activity.
        assertEquals(1, grid.getAdapter().getItemCount());
        row(grid, 0).performClick();
        // A video click passes the whole grid to the viewer as the string extra "list".
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(OtherVideoListActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("list").contains("J23团体舞"));
        assertFalse(viewer.getStringExtra("list").contains("J23不参赛"));
    }

    /** J23: the grid of an activity pages on after a lost page, and again after a pull to refresh. */
    @Test
    public void activityGridPagesAgain() {
        String author = TestServer.register("13800002311");
        TestServer.post("/index/huodongBaoming", "uid", author, "huodongId", "2", "name", "王五", "phone", "13800002311");
        // The store's size before this test; the finally block removes everything appended after
        // this index, so other tests see the seeded counts.
        int before = TestServer.store().videos.size();
        // Eleven entries: a first page of ten leaves exactly one for the second page.
        enter(author, 11);
        try {
            TestServer.loggedIn("13800002312");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            row(activityTab(main), 1).performClick();
            TitleFragAct detail = next(main, TitleFragAct.class);
            RecyclerView grid = detail.findViewById(R.id.rv_action_detail);
            View refresh = detail.findViewById(R.id.refresh_layout);
            TestServer.settle();
            // The first page holds ten items.
            assertEquals(10, grid.getAdapter().getItemCount());
            // The next page request fails once, so the first pull up loses its page.
            TestServer.failNext("/index/videoPage");
            // The lost page leaves the count at 10; the second pull asks again and gets the 11th
            // entry.
            pull(refresh, grid, -1);
            pull(refresh, grid, -1);
            assertEquals(11, grid.getAdapter().getItemCount());
            // Adds ten more, so activity 2 now holds 21 of this test's entries.
            enter(author, 10);
            // A refresh reloads only the first page of ten.
            pull(refresh, grid, 1);
            // Paging on adds the second page of ten, giving 20; the 21st entry would only arrive
            // with a third page.
            pull(refresh, grid, -1);
            assertEquals(20, grid.getAdapter().getItemCount());
        } finally {
            // subList is a view of the store's list, so clearing it removes just the videos added
            // since the start.
            TestServer.store().videos.subList(before, TestServer.store().videos.size()).clear();
        }
    }

    /** J24: signing up is kept per member and leads to recording; the entered video joins the grid. */
    @Test
    public void signUpThenEnterAVideo() {
        String uid = TestServer.loggedIn("13800002401");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = activityTab(main);
        // The first card; the baoming checks below show it is activity 1.
        row(cards, 0).performClick();
        TitleFragAct detail = next(main, TitleFragAct.class);
        // The member has not signed up yet, so joining asks for the recording permissions and then
        // opens the sign-up form.
        detail.findViewById(R.id.tv_join_release).performClick();
        allowRecording(detail);
        TitleFragAct form = next(detail, TitleFragAct.class);
        // An empty name is rejected before any request is made.
        form.findViewById(R.id.tv_report_commit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_report_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_report_phone)).setText("1380000");
        // A seven-digit number fails the phone check.
        form.findViewById(R.id.tv_report_commit).performClick();
        assertEquals("输入的手机号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_report_phone)).setText("13800002401");
        form.findViewById(R.id.tv_report_commit).performClick();
        // The form closes itself once the sign-up reply arrives.
        TestServer.waitFor(form::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // The flag turns "1" only for this member and activity 1; activity 2 and a fresh member
        // still read "0".
        assertEquals("1", baoming(uid, "1"));
        assertEquals("0", baoming(uid, "2"));
        assertEquals("0", baoming(TestServer.register("13800002402"), "1"));
        // After a successful sign-up the form starts the recorder itself.
        ReleaseActivity release = record(form);
        // The entry block is shown when the recording belongs to an activity; from the home button
        // in recordAndPublish it stays hidden.
        assertEquals(View.VISIBLE, release.findViewById(R.id.llDuanshipin).getVisibility());
        publish(release, "J24参赛作品");
        // The detail screen stays open under the form and the recorder, and its grid reloads with
        // the new entry.
        RecyclerView grid = detail.findViewById(R.id.rv_action_detail);
        // Waits until no loading dialog is showing as well, so the count is read after the reload
        // has ended.
        TestServer.waitFor(() -> settled() && grid.getAdapter().getItemCount() == 1);
        // Reopening the card builds a fresh detail screen that knows the member has signed up.
        row(cards, 0).performClick();
        TitleFragAct again = next(main, TitleFragAct.class);
        again.findViewById(R.id.tv_join_release).performClick();
        // Once signed up, joining goes straight to the recorder with the activity id as the extra
        // "id", without the form or a permission request.
        assertEquals("1", next(again, RecordedActivity.class).getIntent().getStringExtra("id"));
    }

    /** J25: the record button asks for the permissions, records, and publishes into the feed and my works. */
    @Test
    public void recordAndPublish() {
        String uid = TestServer.loggedIn("13800002501");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's release button starts the record flow.
        main.findViewById(R.id.ll_release).performClick();
        allowRecording(main);
        ReleaseActivity release = record(main);
        // Recorded outside an activity, so the entry block stays hidden.
        assertEquals(View.GONE, release.findViewById(R.id.llDuanshipin).getVisibility());
        publish(release, "J25我的作品");
        // The recommend feed shows the new work first once it has reloaded.
        TestServer.waitFor(() -> !feed(main).isEmpty() && "J25我的作品".equals(feed(main).get(0).getTitle()));
        // Lists the member's own works, with openPrivate 1 as the public entries above are posted.
        JsonObject mine = newest(TestServer.post("/index/otherVideoPage", "uid", uid, "otherId", uid, "openPrivate", "1"));
        assertEquals("J25我的作品", mine.get("title").getAsString());
        // The cover URL points at the test server, so the cover was uploaded rather than kept as a
        // local path.
        assertTrue(mine.get("videoImg").getAsString().startsWith(TestServer.get().base()));
        String video = mine.get("video").getAsString();
        // The stored file is named by the last path segment of the video URL; equal lengths show
        // the whole recording was uploaded.
        assertEquals(new File(release.getIntent().getStringExtra("intent_path")).length(),
                TestServer.store().files.get(video.substring(video.lastIndexOf('/') + 1)).length);
    }

    /** J26: the map picks an address for a private video, which stays out of the public lists. */
    @Test
    public void tagAPrivateVideoWithAnAddress() {
        String uid = TestServer.loggedIn("13800002601");
        // Granting both sets up front keeps the recorder and the map from asking for permissions.
        grant(RECORD);
        grant(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_release).performClick();
        ReleaseActivity release = record(main);
        // The place icon reveals the address row.
        release.findViewById(R.id.iv_select_place).performClick();
        assertEquals(View.VISIBLE, release.findViewById(R.id.llSite).getVisibility());
        release.findViewById(R.id.tvAddress).performClick();
        // The address row opens the map for a result.
        ShadowActivity.IntentForResult pick = shadowOf(release).getNextStartedActivityForResult();
        TitleFragAct map = Robolectric.buildActivity(TitleFragAct.class, pick.intent).setup().get();
        TextView address = map.findViewById(R.id.tvAddress);
        // The map fills the address from a reverse lookup: the area, followed by the coordinates.
        TestServer.waitFor(() -> address.getText().toString().startsWith("浙江省杭州市西湖区30.259244"));
        map.findViewById(R.id.ivToLocation).performClick();
        // Clicking the address returns it with result code 1 and closes the picker.
        address.performClick();
        assertEquals(1, shadowOf(map).getResultCode());
        // Hands the map's result back to the release screen as the system would.
        shadowOf(release).receiveResult(pick.intent, 1, shadowOf(map).getResultIntent());
        assertEquals(address.getText().toString(), ((TextView) release.findViewById(R.id.tvAddress)).getText().toString());
        ((CheckBox) release.findViewById(R.id.cbXihuan)).setChecked(false);
        // The like checkbox is unchecked above, and the work is published as private.
        publish(release, "J26私密作品");
        JsonObject mine = newest(TestServer.post("/index/otherVideoPage", "uid", uid, "otherId", uid, "openPrivate", "2"));
        assertEquals("J26私密作品", mine.get("title").getAsString());
        // The server keeps the area and the coordinates apart: "address" holds
        // "latitude,longitude" and "latitude" holds the first half.
        assertEquals("浙江省杭州市西湖区", mine.get("area").getAsString());
        assertEquals("30.259244,120.130051", mine.get("address").getAsString());
        assertEquals("30.259244", mine.get("latitude").getAsString());
        // The public feed of type 2 must not contain the private work.
        assertFalse(TestServer.post("/index/videoPage", "uid", uid, "type", "2").toString().contains("J26私密作品"));
        // A different member asking for this member's private works is refused.
        assertEquals("无权查看", TestServer.post("/index/otherVideoPage", "uid", TestServer.register("13800002602"),
                "otherId", uid, "openPrivate", "2").get("msg").getAsString());
    }

    /** J26 with no location fix and a failed address search: the locate button and the address do nothing. */
    @Test
    public void mapWithoutFixOrAddress() {
        // Only the recording permissions are granted here, not location.
        TestServer.loggedIn("13800002603");
        grant(RECORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_release).performClick();
        ReleaseActivity release = record(main);
        release.findViewById(R.id.tvAddress).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(release).getNextStartedActivityForResult();
        // Set before the map screen is built so it starts in this mode; the finally block clears
        // it for later tests.
        System.setProperty("amap.offline", "true");
        try {
            TitleFragAct map = Robolectric.buildActivity(TitleFragAct.class, pick.intent).setup().get();
            // Closes the dialog the map shows on start through its left button.
            ShadowDialog.getLatestDialog().findViewById(R.id.lib_normal_left).performClick();
            TestServer.settle();
            // With no address and no location fix, neither click may return a result.
            map.findViewById(R.id.tvAddress).performClick();
            map.findViewById(R.id.ivToLocation).performClick();
            TestServer.settle();
            // The map is still open, so the address click did not finish it.
            assertFalse(map.isFinishing());
        } finally {
            System.clearProperty("amap.offline");
        }
    }

    /** J25: a recording of 3 MB or more is re-encoded before its upload; a failed re-encoding can be tried again. */
    @Test
    public void largeRecordingIsReencoded() throws IOException {
        String uid = TestServer.loggedIn("13800002801");
        grant(RECORD);
        // The recording is written into the app's cache directory.
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.mp4");
        // Seven bytes over 3 MiB, so the size is past the re-encoding threshold.
        Files.write(big.toPath(), new byte[3 * 1024 * 1024 + 7]);
        // Set before record() so the recording flow uses this file; cleared in finally.
        System.setProperty("recorder.video", big.getPath());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.ll_release).performClick();
            ReleaseActivity release = record(main);
            DataSource recorded = DataSource.toDataSource(release.getIntent().getStringExtra("intent_path"));
            // Width and height are given but no bitrate, and with that metadata the re-encoding
            // fails.
            ShadowMediaMetadataRetriever.addMetadata(recorded, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
            ShadowMediaMetadataRetriever.addMetadata(recorded, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
            ((EditText) release.findViewById(R.id.ed_release_detail_content)).setText("J25大视频");
            // The cover is picked once here; publish() picks it again on the retry.
            pickCover(release);
            release.findViewById(R.id.tv_release_video).performClick();
            // The failure shows as a toast and leaves the release screen open.
            TestServer.waitFor(() -> "视频处理失败".equals(ShadowToast.getTextOfLatestToast()));
            // With a bitrate added, the retry in publish() can re-encode.
            ShadowMediaMetadataRetriever.addMetadata(recorded, MediaMetadataRetriever.METADATA_KEY_BITRATE, "8000000");
            publish(release, "J25大视频");
        } finally {
            System.clearProperty("recorder.video");
        }
        // The re-encoded copy is written to movie/scale_video.mp4 next to the original.
        assertTrue(new File(big.getParentFile(), "movie/scale_video.mp4").exists());
        String video = newest(TestServer.post("/index/otherVideoPage", "uid", uid, "otherId", uid)).get("video").getAsString();
        // Compares the stored upload's length with the original file's.
        assertEquals(big.length(), TestServer.store().files.get(video.substring(video.lastIndexOf('/') + 1)).length);
    }

    /** J25: after the grabbed cover is not saved, or the video upload is lost, publishing works again. */
    @Test
    public void publishAgainAfterAFailedStep() throws IOException {
        TestServer.loggedIn("13800002901");
        grant(RECORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_release).performClick();
        ReleaseActivity release = record(main);
        // A frame at time 0 lets the release screen grab a cover from the video itself.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(release.getIntent().getStringExtra("intent_path")),
                0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // External storage must read as mounted for the cover to be saved there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A plain file where the cover directory should be, so saving the grabbed cover fails.
        File blocked = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/visiontalk");
        blocked.getParentFile().mkdirs();
        assertTrue(blocked.createNewFile());
        ((EditText) release.findViewById(R.id.ed_release_detail_content)).setText("J25再发布");
        // No cover was picked, so publishing grabs one from the video and tries to save it.
        release.findViewById(R.id.tv_release_video).performClick();
        assertEquals("封面保存失败", ShadowToast.getTextOfLatestToast());
        // With the file gone, the next save can create the directory.
        assertTrue(blocked.delete());
        pickCover(release);
        // The next /addimg upload fails, so this publish attempt ends in the network error toast.
        TestServer.failNext("/addimg");
        release.findViewById(R.id.tv_release_video).performClick();
        TestServer.waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The release screen is still open, and publishing again succeeds.
        publish(release, "J25再发布");
    }

    /** Rules the jobs rest on: description required, entering an activity needs a sign-up, one sign-up each. */
    @Test
    public void publishAndSignUpRules() {
        String uid = TestServer.loggedIn("13800002701");
        grant(RECORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_release).performClick();
        ReleaseActivity release = record(main);
        // An empty description is rejected before any upload.
        release.findViewById(R.id.tv_release_video).performClick();
        assertEquals("请填写作品简介", ShadowToast.getTextOfLatestToast());
        // Entering activity 1 is refused while the member has not signed up for it.
        assertEquals("请先报名该活动", TestServer.post("/index/applyVideo", "uid", uid, "title", "t", "video", "v.mp4",
                "huodongId", "1").get("msg").getAsString());
        // Code "0" marks the first sign-up as accepted.
        assertEquals("0", TestServer.post("/index/huodongBaoming", "uid", uid, "huodongId", "1").get("code").getAsString());
        // A second sign-up by the same member to the same activity is refused.
        assertEquals("您已报名该活动", TestServer.post("/index/huodongBaoming", "uid", uid, "huodongId", "1").get("msg").getAsString());
        // An id that names no activity is refused.
        assertEquals("活动不存在", TestServer.post("/index/huodongBaoming", "uid", uid, "huodongId", "99").get("msg").getAsString());
    }

    /**
     * Grants on the application's shadow, so later permission checks on any screen pass.
     */
    private static void grant(String... perms) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
    }

    /** The screen asked for the recording permissions (request 1007); the user allows them. */
    private static void allowRecording(Activity screen) {
        // 1007 is the request code the record flow uses; the assert fails if no request was made.
        assertEquals(1007, shadowOf(screen).getLastRequestedPermission().requestCode);
        grant(RECORD);
        // new int[] is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as allowed.
        screen.onRequestPermissionsResult(1007, RECORD, new int[RECORD.length]);
    }

    /** Opens the activity that the last click started, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The intent is taken from the screen's queue of started activities, so each click is
        // consumed once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, as a launch would.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The 活动 tab of the home screen, once its cards arrived. */
    private static RecyclerView activityTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab_home);
        // Index 2 is the 活动 tab.
        tabs.getTabAt(2).select();
        RecyclerView cards = main.findViewById(R.id.rv_home_activity);
        // The seeded data holds two activities, so the cards are ready when both are there.
        TestServer.waitFor(() -> cards.getAdapter().getItemCount() == 2);
        return cards;
    }

    /**
     * Returns the laid-out row at that position.
     */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds no rows until it is measured and laid out; this gives it a fixed
        // 1080 by 4000 size first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // findViewByPosition returns null for a position that is not laid out.
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Records a video with the recorder stand-in started from this screen; returns the release screen. */
    private static ReleaseActivity record(Activity from) {
        RecordedActivity recorder = next(from, RecordedActivity.class);
        ((ViewGroup) recorder.findViewById(android.R.id.content)).getChildAt(0).performClick();
        return next(recorder, ReleaseActivity.class);
    }

    /** Describes the video, picks its cover with the cover picker and publishes it. */
    private static void publish(ReleaseActivity release, String title) {
        ((EditText) release.findViewById(R.id.ed_release_detail_content)).setText(title);
        // The cover is picked after the description is set and before the publish click.
        pickCover(release);
        release.findViewById(R.id.tv_release_video).performClick();
        // The release screen finishes only when the whole publish has succeeded.
        TestServer.waitFor(release::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Picks a cover through the cut screen and waits until it is uploaded.
     */
    private static void pickCover(ReleaseActivity release) {
        release.findViewById(R.id.tv_select_fengmian).performClick();
        // The cover button starts the cut screen for a result.
        ShadowActivity.IntentForResult pick = shadowOf(release).getNextStartedActivityForResult();
        CutTimeActivity cutter = Robolectric.buildActivity(CutTimeActivity.class, pick.intent).setup().get();
        ((ViewGroup) cutter.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Feeds the cut screen's own result code and data back to the release screen.
        shadowOf(release).receiveResult(pick.intent, shadowOf(cutter).getResultCode(), shadowOf(cutter).getResultIntent());
        // The upload shows no dialog to wait on, so the private thumbnail field is polled instead.
        TestServer.waitFor(() -> coverUploaded(release));
    }

    /** This member enters that many videos in activity 2 (signed up for it). */
    private static void enter(String uid, int count) {
        // Titles run from J23第0 upward; every entry goes to activity 2, so the member must already
        // have signed up.
        for (int i = 0; i < count; i++) {
            TestServer.post("/index/applyVideo", "uid", uid, "title", "J23第" + i, "video", "v.mp4", "openPrivate", "1", "huodongId", "2");
        }
    }

    /** Pulls the list down (1: refresh) or up past its end (-1: next page), as the user does, and waits for the reply. */
    private static void pull(View refreshLayout, RecyclerView list, int direction) {
        // Lays the list out first so the drag acts on bound rows.
        row(list, 0);
        // The two y values mirror each other around 600: a refresh drags from 300 to 900, a next
        // page from 900 to 300.
        int from = direction > 0 ? 300 : 900;
        TestServer.drag(refreshLayout, from, 1200 - from);
    }

    /**
     * Reads this member's sign-up flag for one activity from the activity list; null when no
     * activity has that id.
     */
    private static String baoming(String uid, String huodongId) {
        for (JsonElement h : TestServer.post("/index/huodongPage", "uid", uid).getAsJsonArray("dataList")) {
            if (huodongId.equals(h.getAsJsonObject().get("id").getAsString())) {
                return h.getAsJsonObject().get("baoming").getAsString();
            }
        }
        return null;
    }

    /** The picked cover is back from its upload (its upload shows no loading dialog to wait on). */
    private static boolean coverUploaded(ReleaseActivity release) {
        try {
            // thumbnail is a private field of ReleaseActivity; it is non-null once the cover's
            // upload has returned.
            Field thumbnail = ReleaseActivity.class.getDeclaredField("thumbnail");
            thumbnail.setAccessible(true);
            return thumbnail.get(release) != null;
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test instead of looping in waitFor.
            throw new AssertionError(e);
        }
    }

    /** No request of a screen is still waiting for its reply. */
    private static boolean settled() {
        // Any LoadingDialog still showing means a request of some screen is still waiting for its
        // reply.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing());
    }

    /**
     * Callers treat the first element of dataList as the newest video.
     */
    private static JsonObject newest(JsonObject page) {
        return page.getAsJsonArray("dataList").get(0).getAsJsonObject();
    }

    /**
     * Returns the data of the home screen's recommend list.
     */
    private static List<VideoListBean.DataListBean> feed(MainActivity main) {
        // The recommend page is a child fragment of one of the activity's fragments, so both
        // levels are searched.
        for (Fragment home : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : home.getChildFragmentManager().getFragments()) {
                if (page instanceof HomeRecommendFra) {
                    RecyclerView list = page.getView().findViewById(R.id.vertical_view_pager);
                    return ((VideoAdapter) list.getAdapter()).getData();
                }
            }
        }
        // Without the recommend page the test fails instead of returning an empty list.
        throw new AssertionError("no recommend feed");
    }
}
