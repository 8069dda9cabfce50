/*
 * Receives WeChat SDK callbacks through handleIntent in onCreate and onNewIntent, and routes each
 * successful response. A sign-in answer that matches WxLoginUtil.authState either authorises a
 * withdrawal or logs in through wxLogin; any other response counts a video share while the pending
 * share type is video. Every branch finishes the activity, either at once or when its request
 * succeeds or fails. The routing depends on static values set before WeChat was called: the auth
 * state, Wechat_login, WECHAT_SHARE_TYPE and SHARE_VIDEOID.
 */
package com.dalbenix.arttraining.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.dalbenix.arttraining.entry.SendmessageBean;
import com.dalbenix.arttraining.entry.WxLoginBean;
import com.dalbenix.arttraining.event.WxLoginEvent;
import com.dalbenix.arttraining.ui.MainActivity;
import com.dalbenix.arttraining.ui.login.BindPhoneFragment;
import com.dalbenix.arttraining.util.WxLoginUtil;

import java.util.HashMap;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat answers sign-in and share requests here: a sign-in logs the member in (or asks for a
 * phone first), or authorises a WeChat withdrawal; a video share is counted.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Reply of wxLogin: uid and token of the member of this WeChat user, or an empty uid when no
     * phone is bound yet, with the WeChat nickname and avatar for the binding.
     */
    public static class WxLoginReply extends WxLoginBean {
        /**
         * Saved with the uid once the member is logged in.
         */
        private String token;
        /**
         * With headimg, handed to BindPhoneFragment when no phone is bound yet.
         */
        private String nickname;
        private String headimg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the SDK can't handle the intent, onResp is never called, so the activity closes
        // itself.
        if (!WxLoginUtil.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent returns this callback, not the first
        // one.
        setIntent(intent);
        if (!WxLoginUtil.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled, denied or failed responses of every kind close without a message.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        if (resp instanceof SendAuth.Resp) {
            // Only the answer to this app's last sign-in request, and only once.
            if (WxLoginUtil.authState == null || !WxLoginUtil.authState.equals(((SendAuth.Resp) resp).state)) {
                finish();
                return;
            }
            // Cleared before the request, so a second delivery of the same response fails the
            // check above.
            WxLoginUtil.authState = null;
            String code = ((SendAuth.Resp) resp).code;
            // "0" marks the authorisation that WithDrawActivity asked for; it is used up here.
            if ("0".equals(AppConsts.Wechat_login)) {
                AppConsts.Wechat_login = "";
                authorizeWithdraw(code);
            } else {
                wxLogin(code);
            }
        } else if ("video".equals(AppConsts.WECHAT_SHARE_TYPE)) {
            // Reached for any successful response that is not a sign-in, such as a share, while
            // WECHAT_SHARE_TYPE is video.
            countVideoShare();
        } else {
            finish();
        }
    }

    /**
     * Sends the one-time WeChat code to the server, which replies with the member for that WeChat
     * user.
     */
    private void wxLogin(String code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        OkHttpHelper.getInstance().post_json(this, Url.URL_WECHATLOGIN, params, new SpotsCallBack<WxLoginReply>(this) {
            @Override
            public void onSuccess(Response response, WxLoginReply reply) {
                // An empty uid means no phone is bound yet. The whole reply, with the WeChat
                // nickname and avatar, goes to BindPhoneFragment instead of logging in.
                if (TextUtils.isEmpty(reply.getUid())) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", reply);
                    bundle.putString("nickname", reply.nickname);
                    bundle.putString("imgUrl", reply.headimg);
                    ActivitySwitcher.startFragment(WXEntryActivity.this, BindPhoneFragment.class, bundle);
                } else {
                    // uid and token are stored before MainActivity starts, so they are in place
                    // when it opens.
                    SharePrefUtil.saveString(WXEntryActivity.this, "uid", reply.getUid());
                    SharePrefUtil.saveString(WXEntryActivity.this, "token", reply.token);
                    ActivitySwitcher.start(WXEntryActivity.this, MainActivity.class);
                    ToastUtil.show("登录成功");
                    // Tells any screen subscribed to WxLoginEvent that the WeChat login succeeded.
                    EventBus.getDefault().post(new WxLoginEvent());
                }
                // Closes in both branches; the next screen has already been started.
                finish();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                finish();
            }
        });
    }

    private void authorizeWithdraw(String code) {
        HashMap<String, Object> params = new HashMap<>();
        // The stored member id, or an empty string when none is stored, is sent with the code.
        params.put("uid", SharePrefUtil.getString(this, "uid", ""));
        params.put("code", code);
        OkHttpHelper.getInstance().post_json(this, Url.URL_WECHATsHOUQUAN, params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // Announces the successful authorisation with type 支付 to whichever screen
                // subscribes to SendmessageBean.
                SendmessageBean sendmessageBean = new SendmessageBean();
                sendmessageBean.type = "支付";
                EventBus.getDefault().post(sendmessageBean);
                finish();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                finish();
            }
        });
    }

    private void countVideoShare() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", SharePrefUtil.getString(this, "uid", ""));
        // The id of the shared video, set before the share was sent to WeChat.
        params.put("videoId", AppConsts.SHARE_VIDEOID);
        OkHttpHelper.getInstance().post_json(this, Url.URL_VIDEOSHARE, params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                finish();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Failures also just close; nothing is retried.
                finish();
            }
        });
    }
}
