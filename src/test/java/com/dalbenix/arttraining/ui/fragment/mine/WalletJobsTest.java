/*
 * Drives the app's wallet, recharge, withdrawal and VIP screens under Robolectric while TestServer
 * answers the requests and keeps a Store whose rows the tests seed and then inspect. Each test
 * logs a member in, seeds data through TestServer.post or the Store, opens screens through build
 * and next, clicks views, waits with TestServer.waitFor and checks toasts, view texts and Store
 * rows. The helpers chain: mine opens MainActivity on the Mine tab, wallet clicks on from there,
 * and next consumes the started intent and builds its activity. State shared across calls is the
 * built list, the Store, static AppConsts fields and ShadowToast, which toast resets after each
 * match.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalbenix.arttraining.AppTest;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.TestServer;
import com.dalbenix.arttraining.ui.MainActivity;
import com.dalbenix.arttraining.ui.fragment.home.HomeRecommendFra;
import com.dalbenix.arttraining.wxapi.WXEntryActivity;
import com.dalbenix.arttraining.wxapi.WXPayEntryActivity;
import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.act.TitleFragAct;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet and VIP jobs J57 to J64, from the Mine tab against the server stand-in. */
@Config(qualifiers = "w360dp-h780dp")
public class WalletJobsTest extends AppTest {
    /**
     * Controllers in the order build created them; close walks it backwards so a screen is torn
     * down before the one that started it.
     */
    private final List<ActivityController<?>> built = new ArrayList<>();


    /** Destroys what a test opened, so that no screen of it stays subscribed to events. */
    @After
    public void close() {
        for (int i = built.size() - 1; i >= 0; i--) {
            // Every controller came from setup(), so it is resumed and can go through pause, stop
            // and destroy in that order.
            built.get(i).pause().stop().destroy();
        }
    }

    /** J57: the wallet shows the balance, income (a gift received, its giver's avatar) and spending (a withdrawal). */
    @Test
    public void walletListsIncomeAndSpending() {
        // Balance 100, plus a gift worth 5, minus a withdrawal of 20, gives the 85 asserted on the
        // wallet.
        String uid = member("13900057000", "100");
        String fan = TestServer.register("13900057001");
        // The giver needs a balance of its own to pay for the gift.
        store().members.get(fan).put("balance", "10");
        TestServer.post("/index/applyVideo", "uid", uid, "title", "我的作品", "video", "v.mp4");
        // The video just applied for is the last one in the Store.
        String videoId = store().videos.get(store().videos.size() - 1).s("id");
        TestServer.post("/index/videoSendGift", "uid", fan, "videoId", videoId, "giftId", "2");
        TestServer.post("/my/tixian", "uid", uid, "money", "20", "tixianType", "2", "aliName", "张三", "aliNumber", "zs@a.cn");
        Activity wallet = wallet("13900057000");
        assertEquals("秀豆：85", text(wallet, R.id.tv_wallet_blance));
        ViewPager pager = wallet.findViewById(R.id.wallet_viewpager);
        assertEquals("收入明细", pager.getAdapter().getPageTitle(0));
        // Row texts are joined with '|' and end with one; the time and hidden views are left out.
        assertEquals("收到礼物：掌声|+5|已获得|", row(page(pager, 0), 0));
        assertEquals("提现|-20|已消费|", row(page(pager, 1), 0));
        page(pager, 0).getChildAt(0).findViewById(R.id.iv_wall_user_heart).performClick();
        // Tapping the giver's avatar starts a screen whose userId extra is the giver's uid.
        assertEquals(fan, shadowOf(wallet).getNextStartedActivity().getStringExtra("userId"));
    }

    /** J57, J60 lists: past the last page a refresh pages again, a failed page is asked again, a reused row shows its avatar. */
    @Test
    public void walletListsPageAgain() {
        // A balance of 1000 covers all eleven withdrawals of 10.
        String uid = member("13900057100", "1000");
        TestServer.post("/my/bindAli", "uid", uid, "aliName", "李四", "aliNumber", "ls@a.cn");
        // Eleven of each, one more than the ten rows of a first page, so each list has a second
        // page to load.
        for (int i = 0; i < 11; i++) {
            record(uid, "0", "3");
            TestServer.post("/my/tixian", "uid", uid, "money", "10", "tixianType", "2", "aliName", "李四", "aliNumber", "ls@a.cn");
        }
        Activity wallet = wallet("13900057100");
        ViewPager pager = wallet.findViewById(R.id.wallet_viewpager);
        TestServer.waitFor(() -> page(pager, 0).getAdapter().getItemCount() == 10 && page(pager, 1).getAdapter().getItemCount() == 10);
        for (int i = 0; i < 2; i++) {
            // Dragging from 900 up to 300 loads more, bringing in the eleventh row.
            pull(page(pager, i), 900, 300);
            assertEquals(11, page(pager, i).getAdapter().getItemCount());
        }
        // One more spending record makes the spending list 12 rows: eleven withdrawals plus this
        // one.
        record(uid, "1", "2");
        pagesAgain(page(pager, 0), "/my/moneyRecordPage", 11);
        pagesAgain(page(pager, 1), "/my/moneyRecordPage", 12);
        // After the refresh and reload, the row at position 0 of the spending list must still show
        // its avatar.
        View gift = layout(page(pager, 1)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, gift.findViewById(R.id.iv_wall_user_heart).getVisibility());
        // The withdrawal screen's own list holds the eleven withdrawals and pages the same way.
        RecyclerView withdrawals = next(wallet.findViewById(R.id.tv_wallet_withdraw), WithDrawActivity.class).findViewById(R.id.rv_with_draw_detail);
        TestServer.waitFor(() -> withdrawals.getAdapter().getItemCount() == 10);
        pull(withdrawals, 900, 300);
        assertEquals(11, withdrawals.getAdapter().getItemCount());
        pagesAgain(withdrawals, "/my/tixianRecordPage", 11);
    }

    /** J58: recharge by Alipay or WeChat (the method ticked) gets the pay info, the SDK answers unpaid, nothing is credited. */
    @Test
    public void rechargeStaysUnpaid() {
        // The balance of 5 must be unchanged at the end.
        String uid = member("13900058000", "5");
        Activity charge = next(wallet("13900058000").findViewById(R.id.tv_wallet_recharge), ChongzhiActivity.class);
        // The amount shows 60 once the packages have loaded; ticking the second package shows 300.
        TestServer.waitFor(() -> "60".equals(text(charge, R.id.tvMoeny)));
        RecyclerView packages = charge.findViewById(R.id.ryHuiyuan);
        packages.getChildAt(1).performClick();
        assertEquals("300", text(charge, R.id.tvMoeny));
        // Method 0 leaves the preset WeChat ticked, so the WeChat pay screen is started.
        pay(charge, 0);
        Intent wx = waitStarted(charge);
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // Building the WeChat pay screen with that intent makes it report the failure toast.
        build(WXPayEntryActivity.class, wx);
        toast("支付失败");
        pay(charge, R.id.cb_select_alipay);
        toast("支付失败！");
        // After Alipay was chosen, a new popup still starts on WeChat, so this pay starts the
        // WeChat screen again.
        pay(charge, 0);
        assertEquals(WXPayEntryActivity.class.getName(), waitStarted(charge).getComponent().getClassName());
        assertFalse(charge.isFinishing());
        assertEquals("5", store().members.get(uid).s("balance"));
        assertTrue(records(uid).isEmpty());
    }

    /** J59: the recharge history lists only paid recharges: an unpaid order leaves it empty. Orders keep the rate. */
    @Test
    public void rechargeHistoryListsOnlyPaid() {
        // No balance is set; this member only places orders.
        String uid = member("13900059000", null);
        // The server checks the amount against the beans at 10 per unit: 6 with 600 is refused,
        // while 6 with 60 below is accepted.
        assertEquals("充值金额与秀豆不符", TestServer.post("/my/chongzhi", "uid", uid, "money", "6", "dou", "600").get("msg").getAsString());
        JsonObject order = TestServer.post("/my/chongzhi", "uid", uid, "money", "6", "dou", "60");
        // The order is submitted for payment but stays unpaid, so the history must stay empty.
        TestServer.post("/my/chongzhiPay", "uid", uid, "orderId", order.get("orderId").getAsString(), "payType", "2");
        Activity charge = next(wallet("13900059000").findViewById(R.id.tv_wallet_recharge), ChongzhiActivity.class);
        // The title bar's right text opens the recharge history in a TitleFragAct.
        Activity history = next(charge.findViewById(R.id.navi_right_txt), TitleFragAct.class);
        TestServer.waitFor(() -> history.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** J60: a withdrawal to the bound Alipay holds the amount and is listed for review. */
    @Test
    public void withdrawToAlipay() {
        // Alipay is bound first, so committing goes straight to the server without the binding
        // dialog.
        String uid = member("13900060000", "100");
        TestServer.post("/my/bindAli", "uid", uid, "aliName", "李四", "aliNumber", "ls@a.cn");
        Activity wallet = wallet("13900060000");
        Activity withdraw = next(wallet.findViewById(R.id.tv_wallet_withdraw), WithDrawActivity.class);
        // The all button fills in the whole balance of 100.
        withdraw.findViewById(R.id.tv_with_draw_all).performClick();
        assertEquals("100", text(withdraw, R.id.et_withdraw_money));
        type(withdraw, R.id.et_withdraw_money, "30");
        withdraw.findViewById(R.id.tv_wallet_commit_withdraw).performClick();
        toast("提现成功，请等待平台审核！");
        assertTrue(withdraw.isFinishing());
        // The amount is held at once on submit: 100 minus 30 leaves 70.
        assertEquals("70", store().members.get(uid).s("balance"));
        // Even a cancelled result returned to the wallet makes it reload and show the new balance.
        shadowOf(wallet).receiveResult(new Intent(wallet, WithDrawActivity.class), Activity.RESULT_CANCELED, null);
        TestServer.waitFor(() -> "秀豆：70".equals(text(wallet, R.id.tv_wallet_blance)));
        Activity again = next(wallet.findViewById(R.id.tv_wallet_withdraw), WithDrawActivity.class);
        // A fresh withdrawal screen lists the submission as its first row with the submitted
        // status.
        assertEquals("提现|30|已提交|", row(again.findViewById(R.id.rv_with_draw_detail), 0));
    }

    /** J61: withdrawing to WeChat goes through WeChat's authorisation, then submits. */
    @Test
    public void withdrawToWechat() {
        // No Alipay is bound here; WeChat is ticked instead.
        String uid = member("13900061000", "100");
        Activity withdraw = next(wallet("13900061000").findViewById(R.id.tv_wallet_withdraw), WithDrawActivity.class);
        withdraw.findViewById(R.id.cb_select_wechat).performClick();
        type(withdraw, R.id.et_withdraw_money, "20");
        withdraw.findViewById(R.id.tv_wallet_commit_withdraw).performClick();
        // Nothing is taken before WeChat's authorisation comes back.
        assertEquals("100", store().members.get(uid).s("balance"));
        // The authorisation screen is started from the application context, not from the
        // withdrawal activity, so its intent is read there.
        Intent auth = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), auth.getComponent().getClassName());
        // Building the WeChat entry screen finishes the authorisation, which submits the
        // withdrawal: 100 minus 20 leaves 80.
        build(WXEntryActivity.class, auth);
        toast("提现成功，请等待平台审核！");
        assertEquals("80", store().members.get(uid).s("balance"));
        // This route records tixianType "1", where the Alipay posts in other tests send "2".
        assertEquals("1", TestServer.post("/my/tixianRecordPage", "uid", uid).getAsJsonArray("dataList")
                .get(0).getAsJsonObject().get("tixianType").getAsString());
    }

    /** J62: withdrawing with no Alipay bound offers the binding; once bound the withdrawal goes through. */
    @Test
    public void bindAlipayFromWithdraw() {
        String uid = member("13900062000", "100");
        Activity withdraw = next(wallet("13900062000").findViewById(R.id.tv_wallet_withdraw), WithDrawActivity.class);
        type(withdraw, R.id.et_withdraw_money, "20");
        withdraw.findViewById(R.id.tv_wallet_commit_withdraw).performClick();
        // With no Alipay bound, committing asks to bind; the dialog's right button opens the
        // binding screen.
        confirm("请先绑定支付宝账号").performClick();
        Activity bind = next(withdraw, TitleFragAct.class);
        // The name is checked before the account, so an empty form toasts for the name first.
        bind.findViewById(R.id.tv_commit).performClick();
        toast("请输入姓名");
        type(bind, R.id.edit_bind_alipay_name, "王五");
        bind.findViewById(R.id.tv_commit).performClick();
        toast("请输入支付宝账号");
        type(bind, R.id.edit_bind_alipay_user, "ww@a.cn");
        bind.findViewById(R.id.tv_commit).performClick();
        // The binding screen closes once the server has stored the account.
        TestServer.waitFor(bind::isFinishing);
        assertEquals("ww@a.cn", store().members.get(uid).s("aliNumber"));
        // Binding also keeps the name in the static AppConsts field.
        assertEquals("王五", AppConsts.USER_ALIPAYNAME);
        // The amount typed before is still in the field, so the same button now submits.
        withdraw.findViewById(R.id.tv_wallet_commit_withdraw).performClick();
        toast("提现成功，请等待平台审核！");
        assertEquals("80", store().members.get(uid).s("balance"));
    }

    /** Withdraw rules: an amount is needed, at least 10, and no more than the balance. */
    @Test
    public void withdrawRules() {
        // A balance of 50 sets the upper bound for the last case.
        String uid = member("13900060100", "50");
        TestServer.post("/my/bindAli", "uid", uid, "aliName", "赵六", "aliNumber", "zl@a.cn");
        Activity withdraw = next(wallet("13900060100").findViewById(R.id.tv_wallet_withdraw), WithDrawActivity.class);
        // Empty and "." both count as no amount, 9.5 is below the minimum of 10, and 60 is more
        // than the balance of 50.
        String[][] cases = {{"", "请输入提现金额"}, {".", "请输入提现金额"}, {"9.5", "最低提现秀豆为10"}, {"60", "余额不足"}};
        for (String[] c : cases) {
            type(withdraw, R.id.et_withdraw_money, c[0]);
            withdraw.findViewById(R.id.tv_wallet_commit_withdraw).performClick();
            // Each toast is consumed and reset, so the next case must show its own.
            toast(c[1]);
        }
        // The server keeps the same minimum on its side: 5 is refused.
        assertEquals("最低提现秀豆为10", TestServer.post("/my/tixian", "uid", uid, "money", "5", "tixianType", "2",
                "aliName", "赵六", "aliNumber", "zl@a.cn").get("msg").getAsString());
        assertEquals("50", store().members.get(uid).s("balance"));
        assertTrue(records(uid).isEmpty());
        assertFalse(withdraw.isFinishing());
    }

    /** The recharge screen: its rows choose the channel (both stay unpaid); an amount that is not a number asks for one. */
    @Test
    public void rechargeRowsChooseChannel() {
        String uid = member("13900058100", "5");
        // The Mine tab is opened first so the member's profile is loaded before the recharge
        // screen is built directly.
        mine("13900058100");
        Activity charge = build(RechargeActivity.class, null);
        type(charge, R.id.et_recharge_money, ".");
        charge.findViewById(R.id.tv_wallet_commit_recharge).performClick();
        toast("请输入提现金额");
        type(charge, R.id.et_recharge_money, "100");
        // Tapping a row ticks its channel; Alipay answers with the failure toast.
        charge.findViewById(R.id.ll_select_alipay).performClick();
        charge.findViewById(R.id.tv_wallet_commit_recharge).performClick();
        toast("支付失败！");
        // Switching the row to WeChat starts the WeChat pay screen instead.
        charge.findViewById(R.id.ll_select_wechat).performClick();
        charge.findViewById(R.id.tv_wallet_commit_recharge).performClick();
        assertEquals(WXPayEntryActivity.class.getName(), waitStarted(charge).getComponent().getClassName());
        assertEquals("5", store().members.get(uid).s("balance"));
    }

    /** J63: the VIP benefits page leads to recharge and back. */
    @Test
    public void vipBenefitsPage() {
        member("13900063000", null);
        Activity vip = next(mine("13900063000").findViewById(R.id.btn_mine_option_vip), VipEquityActivity.class);
        vip.findViewById(R.id.imBottom).performClick();
        // The recharge screen is started for a result.
        assertEquals(ChongzhiActivity.class.getName(), shadowOf(vip).getNextStartedActivityForResult().intent.getComponent().getClassName());
        vip.findViewById(R.id.imFinish).performClick();
        assertTrue(vip.isFinishing());
    }

    /** J64: a month card paid from the balance makes the member VIP for 30 days. */
    @Test
    public void buyVipWithBalance() {
        // A balance of 100 less the month card's 30 leaves the 70 asserted below.
        String uid = member("13900064000", "100");
        Activity pay = vipOrder("13900064000", R.id.rl_vip_mouth, "确认要购买VIP月卡吗？");
        assertEquals("购买VIP月卡", text(pay, R.id.tv_vip_title));
        assertEquals("¥30", text(pay, R.id.tv_order_vip_price));
        // The pay screen shows the member's balance once it has loaded.
        TestServer.waitFor(() -> "¥100".equals(text(pay, R.id.tv_pay_order_price)));
        pay.findViewById(R.id.tv_commit).performClick();
        // Committing with no method ticked only asks for one.
        toast("请选择支付方式");
        pay.findViewById(R.id.ll_select_blance).performClick();
        pay.findViewById(R.id.tv_commit).performClick();
        toast("支付成功");
        assertTrue(pay.isFinishing());
        Store.Row m = store().members.get(uid);
        assertEquals("1", m.s("ifVip"));
        assertEquals("70", m.s("balance"));
        // The expected end is today plus 30 days in the default time zone, compared on the leading
        // yyyy-MM-dd of vipEndTime.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 30);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()), m.s("vipEndTime").substring(0, 10));
        // The card purchase is the member's only wallet record.
        assertEquals("购买月卡", records(uid).get(0).s("title"));
    }

    /** VIP rules: WeChat and Alipay stay unpaid, a short balance is refused; no VIP, nothing debited. */
    @Test
    public void vipUnpaidOrShortPaysNothing() {
        // A balance of 10 is short of the yearly card.
        String uid = member("13900064100", "10");
        Activity pay = vipOrder("13900064100", R.id.rl_vip_year, "确认要购买VIP年卡吗？");
        pay.findViewById(R.id.ll_select_wechat).performClick();
        pay.findViewById(R.id.tv_commit).performClick();
        // The WeChat pay screen, built from the intent the order started, reports the failure.
        build(WXPayEntryActivity.class, waitStarted(pay));
        toast("支付失败");
        pay.findViewById(R.id.ll_select_alipay).performClick();
        pay.findViewById(R.id.tv_commit).performClick();
        toast("支付失败！");
        pay.findViewById(R.id.ll_select_blance).performClick();
        pay.findViewById(R.id.tv_commit).performClick();
        toast("余额不足");
        assertFalse(pay.isFinishing());
        // Membership stays off, the balance stays 10 and no record is written.
        assertFalse("1".equals(store().members.get(uid).s("ifVip")));
        assertEquals("10", store().members.get(uid).s("balance"));
        assertTrue(records(uid).isEmpty());
    }

    /** VipEquityFra via the VIP gate (a reply's avatar in the comment sheet); the card confirmed opens VipPayOrderFra. */
    private Activity vipOrder(String phone, int card, String question) {
        // The other member's phone keeps the first nine digits and ends in 99, e.g. 13900064000
        // gives 13900064099, so it differs from the member's.
        String other = TestServer.register(phone.substring(0, 9) + "99");
        TestServer.post("/index/applyVideo", "uid", other, "title", "vip", "video", "v.mp4");
        String video = store().videos.get(store().videos.size() - 1).s("id");
        // Type 1 posts a top-level comment; its id is read back so that a type 2 reply can point
        // to it.
        TestServer.post("/index/videoPinglun", "uid", other, "videoId", video, "content", "一", "type", 1);
        String root = TestServer.post("/index/getVideoPinglunPage", "uid", other, "videoId", video)
                .getAsJsonArray("dataList").get(0).getAsJsonObject().get("id").getAsString();
        TestServer.post("/index/videoPinglun", "uid", other, "pinglunId", root, "content", "二", "type", 2);
        MainActivity main = build(MainActivity.class, null);
        ((TabLayout) main.findViewById(R.id.tab_home)).getTabAt(1).select();
        Fragment feed = main.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager()
                .getFragments().stream().filter(HomeRecommendFra.class::isInstance).findFirst().get();
        RecyclerView rv = feed.getView().findViewById(R.id.vertical_view_pager);
        // Waits for the feed and for the member to be known as not VIP, so that tapping an avatar
        // hits the VIP gate.
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() > 0 && "0".equals(AppConsts.USER_ISVIP));
        first(rv, R.id.tv_video_commend).performClick();
        // Idling the main looper lets the comment sheet's dialog fragment be added before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ((DialogFragment) feed.getChildFragmentManager().findFragmentByTag("commend")).getView();
        RecyclerView list = sheet.findViewById(R.id.rv_commend);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Opening the reply count shows the replies; the first reply's avatar is then tapped.
        first(list, R.id.tv_reply_count).performClick();
        first((RecyclerView) first(list, R.id.rv_video_commend_reply), R.id.tv_video_comment_icon).performClick();
        confirm("VIP可以查看用户信息，是否开通").performClick();
        Activity vip = next(main, TitleFragAct.class);
        RecyclerView benefits = vip.findViewById(R.id.rv_vip_equity);
        // The benefits page has loaded once the monthly price and all four benefits are shown.
        TestServer.waitFor(() -> "$30/月".equals(text(vip, R.id.tv_vip_equity_price))
                && benefits.getAdapter().getItemCount() == 4);
        assertEquals("$298/年", text(vip, R.id.tv_vip_year_price));
        vip.findViewById(card).performClick();
        // Any card other than the month card is clicked a second time before its confirmation is
        // read.
        if (card != R.id.rl_vip_mouth) {
            vip.findViewById(card).performClick();
        }
        confirm(question).performClick();
        // The order screen is started only after the confirmation is handled, so this waits for
        // its intent.
        TestServer.waitFor(() -> shadowOf(vip).peekNextStartedActivity() != null);
        return next(vip, TitleFragAct.class);
    }

    private static View first(RecyclerView rv, int id) {
        // Idles one second of the main looper so that pending posts and layout run; with no holder
        // at position 0 the next call throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return rv.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private static Store store() {
        return TestServer.store();
    }

    /** A new member logged in on this device, with a balance when given. */
    private static String member(String phone, String balance) {
        // Registers and logs in; a null balance leaves the Store's default.
        String uid = TestServer.loggedIn(phone);
        if (balance != null) {
            store().members.get(uid).put("balance", balance);
        }
        return uid;
    }

    /** A wallet record of the member: type "0" income, "1" spending; remarks "1", "4", "5" have no other user. */
    private static void record(String uid, String type, String remarks) {
        // The record's other user is the member itself, and its amount and title are fixed.
        Store.Row r = new Store.Row();
        r.put("memberId", uid);
        r.put("type", type);
        r.put("title", "记录");
        r.put("money", "1");
        r.put("remarks", remarks);
        r.put("otherId", uid);
        store().moneyRecords.add(r);
    }

    private static List<Store.Row> records(String uid) {
        // Filters the Store's wallet records by memberId, giving an empty list when the member has
        // none.
        List<Store.Row> rows = new ArrayList<>();
        for (Store.Row r : store().moneyRecords) {
            if (uid.equals(r.s("memberId"))) {
                rows.add(r);
            }
        }
        return rows;
    }

    /** MainActivity on the Mine tab, the member's profile loaded. */
    private Activity mine(String phone) {
        Activity main = build(MainActivity.class, null);
        main.findViewById(R.id.main_mine).performClick();
        // The profile has loaded once the member's phone is shown.
        TestServer.waitFor(() -> phone.equals(text(main, R.id.tv_mine_user_phone)));
        return main;
    }

    private Activity wallet(String phone) {
        return next(mine(phone).findViewById(R.id.btn_mine_option_wallet), WalletActivity.class);
    }

    private <T extends Activity> T build(Class<T> cls, Intent intent) {
        // setup() creates, starts and resumes the activity; the controller is kept so that close
        // can destroy it.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        built.add(c);
        return c.get();
    }

    /** Clicks the view, then opens the activity its screen started. */
    private <T extends Activity> T next(View clicked, Class<T> cls) {
        clicked.performClick();
        // The clicked view's context must be the activity that starts the next screen.
        return next((Activity) clicked.getContext(), cls);
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // Consumes the started intent; if none was started, this throws before the class check.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return build(cls, intent);
    }

    private static Intent waitStarted(Activity from) {
        // Peeks without consuming while waiting, so that the intent is still there to take once it
        // appears.
        TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Ticks a method (0: the preset WeChat) in the recharge popup and pays. */
    private static void pay(Activity charge, int method) {
        // The screen's button opens the popup; the popup's own button with the same id then pays.
        charge.findViewById(R.id.btChongzhi).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        if (method != 0) {
            popup.findViewById(method).performClick();
        }
        popup.findViewById(R.id.btChongzhi).performClick();
    }

    /** The right-hand button of the HintDialog showing this question. */
    private static View confirm(String question) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog shows exactly this question.
        assertEquals(question, ((TextView) d.findViewById(R.id.tv_hint_content)).getText().toString());
        return d.findViewById(R.id.tv_hint_right);
    }

    private static void toast(String text) {
        TestServer.waitFor(() -> ShadowToast.showedToast(text));
        // Resetting keeps a toast that was already matched from satisfying a later wait for the
        // same text.
        ShadowToast.reset();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static RecyclerView page(ViewPager pager, int i) {
        // getItem gives the pager's fragment for that index; requireView throws if its view has
        // not been created.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).requireView().findViewById(R.id.recyclerView);
    }

    /** Refreshes the list, has its next page fail once and pulls twice: every row is back. */
    static void pagesAgain(RecyclerView list, String path, int all) {
        // Dragging down from 300 to 900 refreshes and brings the list back to its first page of
        // ten.
        pull(list, 300, 900);
        assertEquals(10, list.getAdapter().getItemCount());
        // The first load-more then fails, and the second one fetches the rows, so all of them are
        // back.
        TestServer.failNext(path);
        pull(list, 900, 300);
        pull(list, 900, 300);
        assertEquals(all, list.getAdapter().getItemCount());
    }

    /** Drags the list's refresh layout from one height to another (down refreshes, up loads more) and waits. */
    private static void pull(RecyclerView list, int from, int to) {
        // The list is laid out before the drag so that the refresh layout, its parent, has
        // children and a size to drag.
        layout(list);
        TestServer.drag((View) list.getParent(), from, to);
    }

    /** Lays the list out tall enough for every row. */
    private static RecyclerView layout(RecyclerView list) {
        // An exact 1080 by 20000 layout binds every row, so that findViewHolderForAdapterPosition
        // finds any position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The texts a list row shows (its time left out), once the row is there. */
    private static String row(RecyclerView list, int i) {
        // Waits until the row has been laid out as child i.
        TestServer.waitFor(() -> list.getChildCount() > i);
        StringBuilder sb = new StringBuilder();
        texts(list.getChildAt(i), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // The time view and any view that is not visible are skipped along with all of their
        // children.
        if (v.getId() == R.id.tv_wallet_income_time || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Each text is followed by '|', which gives rows such as 提现|-20|已消费|.
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
