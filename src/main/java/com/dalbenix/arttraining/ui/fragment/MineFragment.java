/*
 * Shows the signed-in user's profile screen. It fetches the profile from the server, fills in the
 * avatar, name, phone, creator status and VIP badge, and keeps those values in fields that the
 * click handlers later pass to other screens. initView binds the views, starts a one-off
 * platform-settings request that writes rates into AppConsts, and sets up the click listener and
 * the EventBus subscription. The profile is fetched again on every onResume and on every
 * UserInfoEvent, so the cached fields hold the most recent reply that has arrived. Logout and
 * account deletion both reset the stored uid, open a login screen with an isLogout flag and finish
 * the hosting activity.
 */
package com.dalbenix.arttraining.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.fragment.CachableFrg;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.dialog.HintDialog;
import com.dalbenix.arttraining.dialog.LoginOutDialog;
import com.dalbenix.arttraining.dialog.ShowHiteDialog;
import com.dalbenix.arttraining.entry.KefuBean;
import com.dalbenix.arttraining.entry.RecharBillBean;
import com.dalbenix.arttraining.entry.UserInfoBean;
import com.dalbenix.arttraining.event.UserInfoEvent;
import com.dalbenix.arttraining.ui.activity.PersonalCenterActivity;
import com.dalbenix.arttraining.ui.fragment.mine.AboutUsFra;
import com.dalbenix.arttraining.ui.fragment.mine.ApplyCreatorFra;
import com.dalbenix.arttraining.ui.fragment.mine.ApplyCreatorHiteFra;
import com.dalbenix.arttraining.ui.fragment.mine.FeedBackFra;
import com.dalbenix.arttraining.ui.fragment.mine.OrderFra;
import com.dalbenix.arttraining.ui.fragment.mine.PhoneContactsFra;
import com.dalbenix.arttraining.ui.fragment.mine.ShareUserActivity;
import com.dalbenix.arttraining.ui.fragment.mine.SystemMessageFra;
import com.dalbenix.arttraining.ui.fragment.mine.UserInfoDetailFra;
import com.dalbenix.arttraining.ui.fragment.mine.VipEquityActivity;
import com.dalbenix.arttraining.ui.fragment.mine.WalletActivity;
import com.dalbenix.arttraining.ui.fragment.mine.YinsiFra;
import com.dalbenix.arttraining.ui.login.LoginFragment;
import com.dalbenix.arttraining.ui.login.SelectLoginActivity;

import java.util.HashMap;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance acts as the click listener for every tappable row and button, and onClick tells
 * them apart by view id.
 */
public class MineFragment extends CachableFrg implements View.OnClickListener {

    private RelativeLayout rlMineUserInfo;
    private ImageView ivMineUserPic, ivMineUserAuthentication;
    private TextView tvMineUserName, tvMineUserPhone, tvCreatorContent,
            btnMineOptionWallet, btnMineOptionVip, btnMineOptionOrder,
            tvCreatorState, btnMineOptionShare, tvMineLoginout,tvMineCancellation;
    private LinearLayout llMineIntentCenter, llMineIntentMessage,
            llMineIntentAboutus, llMineIntentFeedback, llMineIntentKefu, llMineIntentCreator, llMineIntentFriend, llYinsi;

    /**
     * These profile values are copied from the last successful user-info reply and stay null until
     * the first reply arrives, so a tap before then sends null extras to the screen it opens.
     */
    private String mBalance;
    private String mNickname;
    private String mPhone;
    private String mHeadimg;
    private String mInviteCode;
    private String mQrcode;
    private String describe;
    /**
     * Holds the creator application state as a string code; the shown code reacts to "1", "2" and
     * "3", and to null in onClick.
     */
    private String creatorState;
    private String mSex;

    @Override
    protected int rootLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        // Registers before any request starts so that UserInfoEvent posts reach onEvent; the
        // matching unregister is in onDestroy, so the subscription lasts the fragment's whole life
        // rather than just the view's.
        EventBus.getDefault().register(this);

        // Every lookup goes through rootView, which must already be inflated when initView runs;
        // initListener uses these fields, so they must be bound before it is called.
        rlMineUserInfo =  rootView.findViewById(R.id.rl_mine_user_info);
        ivMineUserPic =  rootView.findViewById(R.id.iv_mine_user_pic);
        tvMineUserName =  rootView.findViewById(R.id.tv_mine_user_name);
        tvMineUserPhone =  rootView.findViewById(R.id.tv_mine_user_phone);
        ivMineUserAuthentication =  rootView.findViewById(R.id.iv_mine_user_authentication);
        btnMineOptionWallet =  rootView.findViewById(R.id.btn_mine_option_wallet);
        btnMineOptionVip =  rootView.findViewById(R.id.btn_mine_option_vip);
        btnMineOptionOrder =  rootView.findViewById(R.id.btn_mine_option_order);
        btnMineOptionShare =  rootView.findViewById(R.id.btn_mine_option_share);
        llMineIntentCenter =  rootView.findViewById(R.id.ll_mine_intent_center);
        llMineIntentMessage =  rootView.findViewById(R.id.ll_mine_intent_message);
        llMineIntentAboutus =  rootView.findViewById(R.id.ll_mine_intent_aboutus);
        llMineIntentFeedback =  rootView.findViewById(R.id.ll_mine_intent_feedback);
        llMineIntentKefu =  rootView.findViewById(R.id.ll_mine_intent_kefu);
        llMineIntentCreator =  rootView.findViewById(R.id.ll_mine_intent_creator);
        llMineIntentFriend = rootView.findViewById(R.id.ll_mine_intent_friend);
        llYinsi = rootView.findViewById(R.id.llYinsi);
        tvCreatorContent = rootView.findViewById(R.id.tv_creator_content);
        tvCreatorState = rootView.findViewById(R.id.tv_creator_state);
        tvMineLoginout = rootView.findViewById(R.id.tv_mine_loginout);
        tvMineCancellation = rootView.findViewById(R.id.tv_mine_cancellation);

        // initConfig only starts an asynchronous request and returns at once, so the listeners are
        // wired straight after it.
        initConfig();
        initListener();
    }

    /**
     * Delivered on the main thread so the refresh may touch views; the event's content is ignored
     * and only triggers a fresh profile request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoEvent userInfoEvent) {
        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here too means that coming back from a screen opened by onClick, such as the
        // profile editor or the creator form, shows current data without needing an event.
        initData();
    }

    /**
     * Posts the current userId under "uid". On success it updates the header views and stores the
     * reply in the fields and in AppConsts globals; on failure nothing changes and the previous
     * values remain.
     */
    private void initData() {

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("uid", userId);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_USERINFO, paramMap, new SpotsCallBack<UserInfoBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, UserInfoBean userInfoBean) {
                //头像
                GlideUtil.setImag(getActivity(), userInfoBean.getHeadimg(), ivMineUserPic);
                //昵称
                tvMineUserName.setText(userInfoBean.getNickname());
                //手机号
                tvMineUserPhone.setText(userInfoBean.getPhone());
                // Cached so that onClick can forward these values to the wallet, share, contacts
                // and creator screens without another request.
                mHeadimg = userInfoBean.getHeadimg();
                mNickname = userInfoBean.getNickname();
                mPhone = userInfoBean.getPhone();
                mQrcode = userInfoBean.getQrcode();
                mBalance = userInfoBean.getBalance();
                mInviteCode = userInfoBean.getInviteCode();
                describe = userInfoBean.getJianjie();
                creatorState = userInfoBean.getCreatorState();
                mSex = userInfoBean.getSex();
                // Written into the app-wide AppConsts so other screens can read the balance and
                // Alipay account without fetching the profile themselves.
                AppConsts.USER_BLANCE = mBalance;
                AppConsts.USER_ALIPAYNAME = userInfoBean.getAliName();
                AppConsts.USER_ALIPAYUSER = userInfoBean.getAliNumber();
                // Only states 1 to 3 change any text. For any other value neither label is
                // touched, so the text from the layout or an earlier reply stays. State 2 rewrites
                // the content label, while states 1 and 3 write the state label.
                if (creatorState.equals("1"))
                    tvCreatorState.setText("审核中");
                else if (creatorState.equals("2"))
                    tvCreatorContent.setText("我是创作者（点击查看创作者账号密码）");
                else if (creatorState.equals("3"))
                    tvCreatorState.setText("审核不通过");
                // Stored before the check so the global matches the reply for VIP and non-VIP
                // users alike.
                AppConsts.USER_ISVIP = userInfoBean.getIfVip();
                // Only the exact string "1" counts as VIP; any other value hides the badge.
                if (userInfoBean.getIfVip().equals("1")) {
                    ivMineUserAuthentication.setVisibility(View.VISIBLE);
                    // sort picks one of ten badge images, "1" to "10". Any other value leaves the
                    // badge visible with its previous image, so sort "11" after an earlier "3"
                    // still shows the level-3 icon.
                    switch (userInfoBean.sort) {
                        case "1":
                            ivMineUserAuthentication.setImageResource(R.mipmap.ic_vip1);
                            break;
                        case "2":
                            ivMineUserAuthentication.setImageResource(R.mipmap.ic_vip2);
                            break;
                        case "3":
                            ivMineUserAuthentication.setImageResource(R.mipmap.ic_vip3);
                            break;
                        case "4":
                            ivMineUserAuthentication.setImageResource(R.mipmap.ic_vip4);
                            break;
                        case "5":
                            ivMineUserAuthentication.setImageResource(R.mipmap.ic_vip5);
                            break;
                        case "6":
                            ivMineUserAuthentication.setImageResource(R.mipmap.ic_vip6);
                            break;
                        case "7":
                            ivMineUserAuthentication.setImageResource(R.mipmap.ic_vip7);
                            break;
                        case "8":
                            ivMineUserAuthentication.setImageResource(R.mipmap.ic_vip8);
                            break;
                        case "9":
                            ivMineUserAuthentication.setImageResource(R.mipmap.ic_vip9);
                            break;
                        case "10":
                            ivMineUserAuthentication.setImageResource(R.mipmap.ic_vip10);
                            break;
                    }

                } else {
                    // GONE also removes the badge's layout space, so the header closes up around
                    // it.
                    ivMineUserAuthentication.setVisibility(View.GONE);
                }

            }

            // An error leaves the header views, the cached fields and the AppConsts globals
            // exactly as they were.
            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Wires one listener to fifteen views; any view added to the layout needs both a line here and
     * a case in onClick.
     */
    private void initListener() {
        rlMineUserInfo.setOnClickListener(this);
        btnMineOptionWallet.setOnClickListener(this);
        btnMineOptionVip.setOnClickListener(this);
        btnMineOptionOrder.setOnClickListener(this);
        btnMineOptionShare.setOnClickListener(this);
        llMineIntentCenter.setOnClickListener(this);
        llMineIntentMessage.setOnClickListener(this);
        llMineIntentAboutus.setOnClickListener(this);
        llMineIntentFeedback.setOnClickListener(this);
        llMineIntentKefu.setOnClickListener(this);
        llMineIntentCreator.setOnClickListener(this);
        tvMineLoginout.setOnClickListener(this);
        tvMineCancellation.setOnClickListener(this);
        llMineIntentFriend.setOnClickListener(this);
        llYinsi.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Created for each click and filled only by the branches that pass arguments through it;
        // the others build their own Intent or Bundle.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            //个人资料
            case R.id.rl_mine_user_info:
                // The profile screen gets the id under "uid", while the personal center below gets
                // it under "userId", so each target reads its own key.
                bundle.putString("uid", userId);
                ActivitySwitcher.startFragment(getActivity(), UserInfoDetailFra.class, bundle);
                break;
            //我的钱包
            case R.id.btn_mine_option_wallet:
                // The balance is passed as the last cached string, which is null before the first
                // profile reply.
                Intent walletIntent = new Intent(getActivity(), WalletActivity.class);
                walletIntent.putExtra("balance", mBalance);
                ActivitySwitcher.start(getActivity(), walletIntent);
                break;
            //成为VIP
            case R.id.btn_mine_option_vip:
                ActivitySwitcher.start(getActivity(), VipEquityActivity.class);
                break;
            //我的订单
            case R.id.btn_mine_option_order:
                ActivitySwitcher.startFragment(getActivity(), OrderFra.class);
                break;
            //分享
            case R.id.btn_mine_option_share:
                // The share screen gets the QR code and invite code under the keys "qrcode" and
                // "invateCode", which it must read with exactly these spellings.
                Intent intent = new Intent(getActivity(), ShareUserActivity.class);
                intent.putExtra("qrcode", mQrcode);
                intent.putExtra("invateCode", mInviteCode);
                ActivitySwitcher.start(getActivity(), intent);
                break;
            //个人中心
            case R.id.ll_mine_intent_center:
                Intent intentCenter = new Intent(getActivity(), PersonalCenterActivity.class);
                intentCenter.putExtra("userId", userId);
                ActivitySwitcher.start(getActivity(), intentCenter);
                break;
            //系统消息
            case R.id.ll_mine_intent_message:
                ActivitySwitcher.startFragment(getActivity(), SystemMessageFra.class);
                break;
            //关于我们
            case R.id.ll_mine_intent_aboutus:
                ActivitySwitcher.startFragment(getActivity(), AboutUsFra.class);
                break;
            //意见反馈
            case R.id.ll_mine_intent_feedback:
                ActivitySwitcher.startFragment(getActivity(), FeedBackFra.class);
                break;
            //联系客服
            case R.id.ll_mine_intent_kefu:
                // Fetches the service phone number on every tap, so no dialog appears until that
                // request succeeds.
                lianxi_kefu();
                break;
            //成为创作者
            case R.id.ll_mine_intent_creator:
                // Only state "1" opens the under-review hint page. Every other state, including
                // "2" and "3", opens the application form and passes the current state along.
                // Before a profile reply has brought the state, the tap does nothing.
                if (creatorState == null) {
                    break;
                }
                if (creatorState.equals("1")) {
                    ActivitySwitcher.startFragment(getActivity(), ApplyCreatorHiteFra.class);
                } else {
                    bundle.putString("phone", mPhone);
                    bundle.putString("state", creatorState);
                    ActivitySwitcher.startFragment(getActivity(), ApplyCreatorFra.class, bundle);
                }
                break;
            //通讯录好友
            case R.id.ll_mine_intent_friend:
                Bundle friendBundle = new Bundle();
                // A separate Bundle carries the invite code under "mInviteCode", a different key
                // from the share screen's "invateCode".
                friendBundle.putString("mInviteCode", mInviteCode);
                ActivitySwitcher.startFragment(getActivity(), PhoneContactsFra.class, friendBundle);
                break;
            //退出登录
            case R.id.tv_mine_loginout:
                // Nothing is cleared until the user confirms in the dialog; the confirm callback
                // then does all the logout work.
                new LoginOutDialog(getContext(), new LoginOutDialog.OnClick() {
                    @Override
                    public void onConfirmClickListener() {
                        Bundle bundle = new Bundle();
                        // Clears the stored uid through SharePrefUtil before switching screens.
                        // Finishing the host activity afterwards means back navigation cannot
                        // return here.
                        SharePrefUtil.clear(mContext, "uid");
                        bundle.putBoolean("isLogout", true);
                        ActivitySwitcher.start(getActivity(), SelectLoginActivity.class, bundle);
                        getActivity().finish();
                    }
                }).show();
                break;
            case R.id.tv_mine_cancellation:
                // The left button's handler is empty, so only the right button goes on to
                // cancellation.
                HintDialog hintDialog = new HintDialog(mContext, "您确定要注销账号吗？", "取消", "确定", new HintDialog.OnClick() {
                    @Override
                    public void onLeftClickListener() {

                    }

                    @Override
                    public void onRightClickListener() {
                        cancellation();
                    }
                });
                hintDialog.show();
                break;
            case R.id.llYinsi:
                // Replaces the click's Bundle with an empty one, so YinsiFra receives no
                // arguments.
                bundle = new Bundle();
                ActivitySwitcher.startFragment(getActivity(), YinsiFra.class, bundle);
                break;

        }
    }

    /**
     * Posts an empty body and copies the reply's rate into both the recharge and the withdraw
     * fields of AppConsts. It runs once per view creation, unlike initData, and an error leaves
     * both globals unchanged.
     */
    private void initConfig() {
        //获取平台设置配置参数
        HashMap<String, Object> map = new HashMap<>();
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_GETPLATFORMSET, map, new SpotsCallBack<RecharBillBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, RecharBillBean bean) {
                AppConsts.USER_RECHARGE_BILI = bean.getChongzhibili();
                AppConsts.USER_WITHDRAW_BILI = bean.getChongzhibili();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    /**
     * Sends an empty request and, on success, builds a ShowHiteDialog with the server's phone
     * number. The dialog's confirm callback hands back a phone string, which is used for the
     * dialer.
     */
    private void lianxi_kefu() {
        HashMap<String, Object> map = new HashMap<>();
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_GETKEFUPHONE, map, new SpotsCallBack<KefuBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, KefuBean bean) {
                new ShowHiteDialog(getActivity(), new ShowHiteDialog.OnClick() {
                    @Override
                    public void onConfirmClickListener(String phone) {
                        try {
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call; NEW_TASK lets the dialer start as its own task.
                            Intent phoneintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            phoneintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(phoneintent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, bean.getPhone()).show();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    /**
     * Asks the server to delete the account for userId. Only on success is the stored uid
     * overwritten and the login fragment opened, so after a failed request the user stays signed
     * in here.
     */
    private void cancellation() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_CANCELLATION, map, new SpotsCallBack<UserInfoBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, UserInfoBean bean) {
                SharePrefUtil.saveString(MineFragment.this.mContext, "uid", "");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLogout", true);
                // Unlike logout, which opens SelectLoginActivity, this path opens LoginFragment
                // through startFragment, still passing isLogout as true.
                ActivitySwitcher.startFragment(getActivity(), LoginFragment.class, bundle);
                getActivity().finish();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in initView; after this the fragment no longer receives
        // UserInfoEvent posts.
        EventBus.getDefault().unregister(this);
    }
}
